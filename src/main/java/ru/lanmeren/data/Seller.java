/*
 * Models a seller as three parts held by one Seller: a detailed SellerSell record, a list of
 * SellerType entries and a Limite record, each made of String fields filled through plain setters.
 * The three nested classes are inner (non-static) classes, so every instance needs an enclosing
 * Seller. The newSellerSell, newSellerType and newLimite methods let callers build parts from an
 * existing Seller and then store them with the setters. The static getSellerTypeById searches such
 * a list by id, and each toString nests the toString of the parts it holds.
 */
package ru.lanmeren.data;

import java.util.ArrayList;

public class Seller {
	
	/**
	 * All three parts start as null because no constructor assigns them, so a caller must set each
	 * part or check for null before reading it.
	 */
	private SellerSell mSeller;
	private ArrayList<SellerType> mSellersType;
	private Limite mLimite;
	
	public Limite getmLimite() {
		return mLimite;
	}
	public void setmLimite(Limite mLimite) {
		this.mLimite = mLimite;
	}
	public SellerSell getmSeller() {
		return mSeller;
	}
	public void setmSeller(SellerSell mSeller) {
		this.mSeller = mSeller;
	}
	public ArrayList<SellerType> getmSellersType() {
		return mSellersType;
	}
	/**
	 * Stores the caller's list reference itself, so later additions or removals made through that
	 * reference also show up in this Seller.
	 */
	public void setmSellersType(ArrayList<SellerType> mSellersType) {
		this.mSellersType = mSellersType;
	}
	
	/**
	 * SellerSell is an inner class, so outside code would otherwise need the seller.new
	 * SellerSell() form; each object made here keeps a hidden reference to this Seller, even if it
	 * is later stored in another one.
	 */
	public SellerSell newSellerSell() {
		return new SellerSell();
	}
	
	public SellerType newSellerType() {
		return new SellerType();
	}
	
	/**
	 * Linear scan that returns the first element whose id equals the given id, so with duplicate
	 * ids the earliest one wins; for ids "3" then "7" and id "7" it prints "3 7", then "7 7", and
	 * returns the second element.
	 */
	public static SellerType getSellerTypeById(ArrayList<SellerType> st, String id) {
		// A null list skips the loop and falls through to return null, the same result as an empty
		// list or a list with no match.
		if(st != null) {
			for (int i = 0; i < st.size(); i++) {
				// Writes one line to standard output for each element checked, up to and including
				// the match.
				System.out.println(st.get(i).getId()+" "+id);
				// Each element and its id must be non-null, or this call throws
				// NullPointerException; a null id argument never matches, because equals(null) is
				// false for a non-null String.
				if(st.get(i).getId().equals(id)) {
					return st.get(i);
				}
			}
		}
		
		return null;
	}
	
	public Limite newLimite() {
		return new Limite();
	}
	/**
	 * Nests the toString of each part; parts still unset print as "null", and the list prints its
	 * elements inside brackets.
	 */
	@Override
	public String toString() {
		return "Seller [mSeller=" + mSeller + ", mSellersType="
				+ mSellersType + ", mLimite=" + mLimite + "]";
	}
	/**
	 * Flat record of seller details kept entirely as Strings, so any numeric or date value stays
	 * unparsed text, and no setter checks or converts its input.
	 */
	public class SellerSell {
		private String phone2_approved;
		private String phone2_to;
		private String phone2_from;
		private String phone2;
		private String phone1_approved;
		private String phone1_to;
		private String phone1_from;
		private String phone1;
		private String date;
		private String id_cities;
		private String email;
		private String type_title;
		private String offers;
		private String id;
		private String city_name;
		private String id_users;
		private String newoffers;
		private String name;
		private String official_name;
		private String id_dealer;
		private String site;
		private String market_offers;
		private String update_date;
		private String type;
		private String id_saloon;
		private String usedoffers;
		
		/**
		 * This second group of fields is printed by toString after all the fields above, in
		 * declaration order.
		 */
		private String country_name;
		private String region_code;
		private String country_code;
		private String region_name;
		private String nameCity;
		private String id_country;
		private String id_timezone;
		private String users;
		private String capitol;
		private String sort;
		private String hasregions;
		private String id_region;
		private String big_city;
		private String big_country;
		
		public String getCountry_name() {
			return country_name;
		}
		public void setCountry_name(String country_name) {
			this.country_name = country_name;
		}
		public String getRegion_code() {
			return region_code;
		}
		public void setRegion_code(String region_code) {
			this.region_code = region_code;
		}
		public String getCountry_code() {
			return country_code;
		}
		public void setCountry_code(String country_code) {
			this.country_code = country_code;
		}
		public String getRegion_name() {
			return region_name;
		}
		public void setRegion_name(String region_name) {
			this.region_name = region_name;
		}
		public String getNameCity() {
			return nameCity;
		}
		public void setNameCity(String nameCity) {
			this.nameCity = nameCity;
		}
		public String getId_country() {
			return id_country;
		}
		public void setId_country(String id_country) {
			this.id_country = id_country;
		}
		public String getId_timezone() {
			return id_timezone;
		}
		public void setId_timezone(String id_timezone) {
			this.id_timezone = id_timezone;
		}
		public String getUsers() {
			return users;
		}
		public void setUsers(String users) {
			this.users = users;
		}
		public String getCapitol() {
			return capitol;
		}
		public void setCapitol(String capitol) {
			this.capitol = capitol;
		}
		public String getSort() {
			return sort;
		}
		public void setSort(String sort) {
			this.sort = sort;
		}
		public String getHasregions() {
			return hasregions;
		}
		public void setHasregions(String hasregions) {
			this.hasregions = hasregions;
		}
		public String getId_region() {
			return id_region;
		}
		public void setId_region(String id_region) {
			this.id_region = id_region;
		}
		public String getBig_city() {
			return big_city;
		}
		public void setBig_city(String big_city) {
			this.big_city = big_city;
		}
		public String getBig_country() {
			return big_country;
		}
		public void setBig_country(String big_country) {
			this.big_country = big_country;
		}
		public String getPhone2_approved() {
			return phone2_approved;
		}
		public void setPhone2_approved(String phone2_approved) {
			this.phone2_approved = phone2_approved;
		}
		public String getPhone2_to() {
			return phone2_to;
		}
		public void setPhone2_to(String phone2_to) {
			this.phone2_to = phone2_to;
		}
		public String getPhone2_from() {
			return phone2_from;
		}
		public void setPhone2_from(String phone2_from) {
			this.phone2_from = phone2_from;
		}
		public String getPhone2() {
			return phone2;
		}
		public void setPhone2(String phone2) {
			this.phone2 = phone2;
		}
		public String getPhone1_approved() {
			return phone1_approved;
		}
		public void setPhone1_approved(String phone1_approved) {
			this.phone1_approved = phone1_approved;
		}
		public String getPhone1_to() {
			return phone1_to;
		}
		public void setPhone1_to(String phone1_to) {
			this.phone1_to = phone1_to;
		}
		public String getPhone1_from() {
			return phone1_from;
		}
		public void setPhone1_from(String phone1_from) {
			this.phone1_from = phone1_from;
		}
		public String getPhone1() {
			return phone1;
		}
		public void setPhone1(String phone1) {
			this.phone1 = phone1;
		}
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getId_cities() {
			return id_cities;
		}
		public void setId_cities(String id_cities) {
			this.id_cities = id_cities;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getType_title() {
			return type_title;
		}
		public void setType_title(String type_title) {
			this.type_title = type_title;
		}
		public String getOffers() {
			return offers;
		}
		public void setOffers(String offers) {
			this.offers = offers;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getCity_name() {
			return city_name;
		}
		public void setCity_name(String city_name) {
			this.city_name = city_name;
		}
		public String getId_users() {
			return id_users;
		}
		public void setId_users(String id_users) {
			this.id_users = id_users;
		}
		public String getNewoffers() {
			return newoffers;
		}
		public void setNewoffers(String newoffers) {
			this.newoffers = newoffers;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getOfficial_name() {
			return official_name;
		}
		public void setOfficial_name(String official_name) {
			this.official_name = official_name;
		}
		public String getId_dealer() {
			return id_dealer;
		}
		public void setId_dealer(String id_dealer) {
			this.id_dealer = id_dealer;
		}
		public String getSite() {
			return site;
		}
		public void setSite(String site) {
			this.site = site;
		}
		public String getMarket_offers() {
			return market_offers;
		}
		public void setMarket_offers(String market_offers) {
			this.market_offers = market_offers;
		}
		public String getUpdate_date() {
			return update_date;
		}
		public void setUpdate_date(String update_date) {
			this.update_date = update_date;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public String getId_saloon() {
			return id_saloon;
		}
		public void setId_saloon(String id_saloon) {
			this.id_saloon = id_saloon;
		}
		public String getUsedoffers() {
			return usedoffers;
		}
		public void setUsedoffers(String usedoffers) {
			this.usedoffers = usedoffers;
		}
		@Override
		public String toString() {
			return "SellerSell [phone2_approved=" + phone2_approved
					+ ", phone2_to=" + phone2_to + ", phone2_from="
					+ phone2_from + ", phone2=" + phone2
					+ ", phone1_approved=" + phone1_approved + ", phone1_to="
					+ phone1_to + ", phone1_from=" + phone1_from + ", phone1="
					+ phone1 + ", date=" + date + ", id_cities=" + id_cities
					+ ", email=" + email + ", type_title=" + type_title
					+ ", offers=" + offers + ", id=" + id + ", city_name="
					+ city_name + ", id_users=" + id_users + ", newoffers="
					+ newoffers + ", name=" + name + ", official_name="
					+ official_name + ", id_dealer=" + id_dealer + ", site="
					+ site + ", market_offers=" + market_offers
					+ ", update_date=" + update_date + ", type=" + type
					+ ", id_saloon=" + id_saloon + ", usedoffers=" + usedoffers
					+ ", country_name=" + country_name + ", region_code="
					+ region_code + ", country_code=" + country_code
					+ ", region_name=" + region_name + ", nameCity=" + nameCity
					+ ", id_country=" + id_country + ", id_timezone="
					+ id_timezone + ", users=" + users + ", capitol=" + capitol
					+ ", sort=" + sort + ", hasregions=" + hasregions
					+ ", id_region=" + id_region + ", big_city=" + big_city
					+ ", big_country=" + big_country + "]";
		}
		
		
	}
	
	/**
	 * Lighter record whose five fields share their names with fields of SellerSell;
	 * getSellerTypeById matches on its id.
	 */
	public class SellerType {
		private String site;
		private String name;
		private String official_name;
		private String type_title;
		private String id;
		
		public String getSite() {
			return site;
		}
		public void setSite(String site) {
			this.site = site;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getOfficial_name() {
			return official_name;
		}
		public void setOfficial_name(String official_name) {
			this.official_name = official_name;
		}
		public String getType_title() {
			return type_title;
		}
		public void setType_title(String type_title) {
			this.type_title = type_title;
		}
		/**
		 * Compared with equals in getSellerTypeById, so a match must be exact and case-sensitive.
		 */
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		@Override
		public String toString() {
			return "SellerType [site=" + site + ", name=" + name
					+ ", official_name=" + official_name + ", type_title="
					+ type_title + ", id=" + id + "]";
		}
		
	}
	
	/**
	 * Holds eight values as Strings, and nothing here ties them together, so for example total is
	 * not derived from active and inactive and must be set on its own.
	 */
	public class Limite {
		/**
		 * These fields have package access, so other classes in ru.lanmeren.data can assign them
		 * without going through the setters.
		 */
		String favour;
		String paid;
		String rest;
		String inactive;
		String active;
		String limit;
		String total;
		String regular_active;
		
		public String getFavour() {
			return favour;
		}
		public void setFavour(String favour) {
			this.favour = favour;
		}
		public String getPaid() {
			return paid;
		}
		public void setPaid(String paid) {
			this.paid = paid;
		}
		public String getRest() {
			return rest;
		}
		public void setRest(String rest) {
			this.rest = rest;
		}
		public String getInactive() {
			return inactive;
		}
		public void setInactive(String inactive) {
			this.inactive = inactive;
		}
		public String getActive() {
			return active;
		}
		public void setActive(String active) {
			this.active = active;
		}
		public String getLimit() {
			return limit;
		}
		public void setLimit(String limit) {
			this.limit = limit;
		}
		public String getTotal() {
			return total;
		}
		public void setTotal(String total) {
			this.total = total;
		}
		public String getRegular_active() {
			return regular_active;
		}
		public void setRegular_active(String regular_active) {
			this.regular_active = regular_active;
		}
		/**
		 * Prints every field in declaration order, including fields that are still null.
		 */
		@Override
		public String toString() {
			return "Limite [favour=" + favour + ", paid="
					+ paid + ", rest=" + rest + ", inactive=" + inactive
					+ ", active=" + active + ", limit=" + limit + ", total="
					+ total + ", regular_active=" + regular_active + "]";
		}
		
	}

}
