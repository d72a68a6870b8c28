/*
 * Finds each <img ...> tag in the source once, at construction, and maps a placeholder to each
 * one. toMapping swaps the tags for placeholders, and fromMapping puts the stored tags back into
 * any edited text.
 */
package ru.lanmeren.html;

import java.util.HashMap;
import java.util.Iterator;

public class MappingComment {
	
	private String source;
	
	private HashMap<String, String> hm;
	
	private static final String IMG_START = "<img ";
	private static final String TAG_END = ">";
	
	public MappingComment(String source) {
		this.source = source;
		hm = new HashMap<>();
		searchImg();
	}
	
	private void searchImg() {
		int count = 0;
		String temp = "";
		int start = 0;
		int end = 0;
		
		if (source!=null) {
			while (true) {
				// The search resumes from the previous tag's ">" so that each tag is found only
				// once.
				start = source.indexOf(IMG_START, end);
				if (start == -1)
					break;
				
				end = source.indexOf(TAG_END, start);
				temp = source.substring(
						start, end + TAG_END.length()
						);
				
				// Every video tag shares the "[видео]" key, so a later video overwrites an earlier
				// one. count still grows, so image, video, image gives [Изображение0] and
				// [Изображение2].
				if (!temp.contains("shema:video_"))
					hm.put("[Изображение" + count + "]", temp);
				else
					hm.put("[видео]", temp);
				
				count++;
			}
		}
	}
	
	
	public String toMapping() {
		String toMapping = source;

		for (Iterator<String> iterator = hm.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();
			toMapping= toMapping.replace(hm.get(key), key);
		}
		return toMapping;
	}
	
	public String fromMapping(String fromMapping) {
		String unMapping = fromMapping;
		for (Iterator<String> iterator = hm.keySet().iterator(); iterator
				.hasNext();) {
			String key = iterator.next();
			unMapping= unMapping.replace(key, hm.get(key));
		}
		return unMapping;
	}

}
