package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * An entry of the favourites list held by MyFavorites: the same record as PraiseView.
 */
public class Favorites extends PraiseView {

	private static final long serialVersionUID = 1L;

	public Favorites() {
		super();
	}

	public boolean saveFavorites(JSONObject jo) {
		return savePraiseView(jo);
	}
}
