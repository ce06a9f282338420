/*
 * Describes one face-join entry and recovers the user id from the entry's name. The name is
 * expected to look like "face.user.<scene>.<id>", optionally followed by a "(facejoin" suffix. The
 * scene defaults to kissme and can be changed with setScene.
 */
package com.brirotra.instafunnyface.resource.res;

import com.brirotra.instafunnyface.activity.facemixer.FaceJoinHomeActivity;

import org.cyvirix.lib.resource.WBImageRes;

public class FaceJoinRes extends WBImageRes {

	private FaceJoinHomeActivity.JoinScene scene = FaceJoinHomeActivity.JoinScene.kissme;
	private boolean isNew = false;
	
	public void setIsNew(boolean isnew) {
		this.isNew = isnew;
	}
	
	public boolean getIsNew() {
		return this.isNew;
	}

	public void setScene(FaceJoinHomeActivity.JoinScene scene) {
		this.scene = scene;
	}
	
	public String getUserID() 
	{
		// For example, if the scene prints as kissme, the name "face.user.kissme.abc(facejoin2)"
		// becomes "abc(facejoin2)" here and then "abc" below; with no suffix, the remainder is
		// returned as it is.
		String userid = getName().replace("face.user." + scene + ".", "");
		if (userid.contains("(facejoin")) {
			userid = userid.substring(0,userid.indexOf("(facejoin"));
		}
		return userid;
	}
	
}
