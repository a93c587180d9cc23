/*
 * Holds a list of StudyInfo objects, each built from one JSON object. The JSON constructor takes
 * the list from "data", parse appends the array found under a given key, and clear empties the
 * held list in place.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyInfoList extends Data{
	
	 private List<StudyInfo> studyInfolist;
	 
	 public	StudyInfoList(){
		 // Starting empty lets parse append without a null check.
		 studyInfolist=new ArrayList<StudyInfo>();
	  }
	  
	 /**
	  * t is not used. The list comes only from the "data" key; without it the list is empty.
	  */
	 public	StudyInfoList(String t, JSONObject jo){
	    this.getItems(jo);
	 }
	  
	private void getItems(JSONObject jo){
		JSONArray data = jo.optJSONArray("data");
		List<StudyInfo> feed = data == null ? new ArrayList<StudyInfo>() : toList(data);
		studyInfolist=feed;
	}
		
	private List<StudyInfo> toList(JSONArray ja) {
 		List<StudyInfo> result = new ArrayList<StudyInfo>();
 		// Reads the array length once, before the loop.
 		for(int i=0, cnt = ja.length();i < cnt;i++){
 			result.add(new StudyInfo(ja.optJSONObject(i)));
 		}
 		return result;
	}

    /**
     * Returns only the newly built items. Throws JSONException when key t holds no array.
     */
    public List<StudyInfo> parse(String t, JSONObject jo) throws JSONException {
         JSONArray data = jo.getJSONArray(t);
         List<StudyInfo> feed = toList(data);
         this.studyInfolist.addAll(feed);
         return feed;
    }
    
	public List<StudyInfo> getstudyInfolist() {
			return studyInfolist;
	}
	public void setstudyInfolist(List<StudyInfo> studyInfolist) {
			this.studyInfolist = studyInfolist;
	}
	 /**
	  * Any list returned earlier by getstudyInfolist is the same object and is emptied as well.
	  */
	 public void clear(){
 		if(studyInfolist!=null){
 			studyInfolist.clear();
 		}
	}
	

}
