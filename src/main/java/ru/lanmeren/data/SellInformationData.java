package ru.lanmeren.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The car properties and the equipment options the sell form asks for. The nested classes are
 * inner classes, made through newOptions() and newProperties().
 */
public class SellInformationData {

	private ArrayList<Options> options = new ArrayList<Options>();
	private ArrayList<Properties> properties = new ArrayList<Properties>();

	public Options newOptions() {
		return new Options();
	}
	public Properties newProperties() {
		return new Properties();
	}
	public void addOptions(Options o) {
		options.add(o);
	}
	public void addProperties(Properties p) {
		properties.add(p);
	}
	public ArrayList<Options> getOptions() {
		return options;
	}
	public ArrayList<Properties> getProperties() {
		return properties;
	}

	public class Options {
		private String id;
		private String name;
		private boolean selected;

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public boolean isSelected() {
			return selected;
		}
		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}

	/**
	 * One form field: name is the field sent to the server. With values set, the user picks one
	 * of key_value (mKeyValue); otherwise he types result.
	 */
	public class Properties {
		private String label;
		private String name;
		private String required;
		private String value;
		private String result;
		private HashMap<String, String> values;
		private ArrayList<KEY_VALUE> key_value;
		private KEY_VALUE mKeyValue;

		public String getLabel() {
			return label;
		}
		public void setLabel(String label) {
			this.label = label;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getRequired() {
			return required;
		}
		public void setRequired(String required) {
			this.required = required;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
		public String getResult() {
			return result;
		}
		public void setResult(String result) {
			this.result = result;
		}
		public HashMap<String, String> getValues() {
			return values;
		}
		/**
		 * Keeps the map (shown name to value sent) and makes the pick list from it.
		 */
		public void setValues(HashMap<String, String> values) {
			this.values = values;
			key_value = new ArrayList<KEY_VALUE>();
			for (Map.Entry<String, String> e : values.entrySet()) {
				KEY_VALUE kv = new KEY_VALUE();
				kv.name = e.getKey();
				kv.value = e.getValue();
				key_value.add(kv);
			}
		}
		public ArrayList<KEY_VALUE> getKey_value() {
			return key_value;
		}
		public KEY_VALUE getmKeyValue() {
			return mKeyValue;
		}
		public void setmKeyValue(KEY_VALUE mKeyValue) {
			this.mKeyValue = mKeyValue;
		}

		public class KEY_VALUE {
			private String name;
			private String value;

			public String getName() {
				return name;
			}
			public String getValue() {
				return value;
			}
		}
	}
}
