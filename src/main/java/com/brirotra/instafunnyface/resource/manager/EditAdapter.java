/*
 * Fills an ImageAdapter with edit-tool entries. Each entry is a map with an "image" key, holding a
 * bitmap loaded from the assets "tools/" folder, and a "text" key, holding a tool key string that
 * matches the file's base name. Entries are added in the order written, and that order fixes each
 * tool's position in the adapter; inserting a tool shifts the positions of all later ones.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;
import android.content.res.Resources;

import com.brirotra.instafunnyface.application.InstaFaceApplication;
import com.brirotra.instafunnyface.widget.ImageAdapter;

import java.util.HashMap;
import java.util.Map;

import org.cyvirix.lib.bitmap.BitmapUtil;

public class EditAdapter extends ImageAdapter {

	public EditAdapter(Context context) {
		super(context);
		// Resources come from the application context rather than the context passed in.
		Resources resources = InstaFaceApplication.getContext().getResources();
		
		// The two map keys are the contract with whoever reads the entries back. Renaming either
		// key means changing the readers too.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_reset.png"));
		map.put("text", "edit_reset");
		addObject(map);
		
		// A fresh map for each entry means no entry's keys are changed by the puts that follow its
		// addObject call.
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_zoom.png"));
		map.put("text", "edit_zoom");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_narrow.png"));
		map.put("text", "edit_narrow");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_up.png"));
		map.put("text", "edit_up");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_down.png"));
		map.put("text", "edit_down");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_left.png"));
		map.put("text", "edit_left");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_right.png"));
		map.put("text", "edit_right");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_rotationleft.png"));
		map.put("text", "edit_rotationleft");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_rotationright.png"));
		map.put("text", "edit_rotationright");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_eversion.png"));
		map.put("text", "edit_eversion");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_upturn.png"));
		map.put("text", "edit_upturn");
		addObject(map);
		
		map = new HashMap<String, Object>();
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_left90.png"));
		map.put("text", "edit_left90");
		addObject(map);
		
		map = new HashMap<String, Object>();
		// The last entry, so "edit_right90" holds the highest position.
		map.put("image", BitmapUtil.getImageFromAssetsFile(resources, "tools/edit_right90.png"));
		map.put("text", "edit_right90");
		addObject(map);
	}

}
