/*
 * Builds an in-memory catalogue of FaceOffRes entries for a chosen category and serves them
 * through the WBManager lookups. The constructor only stores the Context, so the list stays empty
 * until init is called, and each init call appends the groups its category selects. Each entry
 * comes from one of two initAssetItem overloads. The four-argument one marks both icon and image
 * as asset files, and the three-argument one keeps only the icon as an asset and marks the image
 * location ONLINE. Callers then read the shared resources list by position or by name.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;

import com.brirotra.instafunnyface.resource.res.FaceOffRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class FaceOffManager implements WBManager
{
	/**
	 * Filled only by init, in the order the groups and lines appear there, so positions seen by
	 * getRes(int) follow that order.
	 */
	private List<FaceOffRes> resources = new ArrayList<FaceOffRes>();
	/**
	 * Handed to every entry that initAssetItem builds; the constructor sets it before any init
	 * call can use it.
	 */
	private Context context;

	public FaceOffManager(Context context) {
		this.context = context;

	}

	/**
	 * 初始化内存
	 */
	public void init(String category){
		

		// A null category loads every group in the order big, cat, dog, grass, tip: 7 + 9 + 10 +
		// 14 + 19 = 59 entries on a fresh manager. compareTo equal to zero is an exact,
		// case-sensitive match, so "Cat" or an unknown name adds nothing. Entries are appended and
		// never cleared, so a second call adds duplicates, and getRes(String) then returns the
		// earlier copy.
		if(category==null||category.compareTo("big")==0){
			// In the big, cat, dog and grass groups, the first three lines use the four-argument
			// overload with a bundled image. The remaining lines carry only an icon and an ONLINE
			// image type.
			resources.add(initAssetItem("faceoff.big.w_tiger", "faceoff/big/w_tiger_icon.png","faceoff/big/w_tiger.png", "big"));
			resources.add(initAssetItem("faceoff.big.panda", "faceoff/big/panda_icon.png","faceoff/big/panda.png", "big"));
			resources.add(initAssetItem("faceoff.big.Leopard", "faceoff/big/Leopard_icon.png","faceoff/big/Leopard.png", "big"));
			resources.add(initAssetItem("faceoff.big.wolf", "faceoff/big/wolf_icon.png","big"));
			resources.add(initAssetItem("faceoff.big.w_lion", "faceoff/big/w_lion_icon.png","big"));
			resources.add(initAssetItem("faceoff.big.lion", "faceoff/big/lion_icon.png","big"));
			resources.add(initAssetItem("faceoff.big.bear", "faceoff/big/bear_icon.png","big"));
			
		}
		if(category==null||category.compareTo("cat")==0){
			resources.add(initAssetItem("faceoff.cat.02", "faceoff/cat/02_icon.png","faceoff/cat/02.png","cat"));
			resources.add(initAssetItem("faceoff.cat.09", "faceoff/cat/09_icon.png","faceoff/cat/09.png","cat"));
			resources.add(initAssetItem("faceoff.cat.22", "faceoff/cat/22_icon.png","faceoff/cat/22.png","cat"));
			resources.add(initAssetItem("faceoff.cat.01", "faceoff/cat/01_icon.png","cat"));
			resources.add(initAssetItem("faceoff.cat.03", "faceoff/cat/03_icon.png","cat"));
			resources.add(initAssetItem("faceoff.cat.04", "faceoff/cat/04_icon.png","cat"));
			resources.add(initAssetItem("faceoff.cat.05", "faceoff/cat/05_icon.png","cat"));
			resources.add(initAssetItem("faceoff.cat.06", "faceoff/cat/06_icon.png","cat"));
			resources.add(initAssetItem("faceoff.cat.23", "faceoff/cat/23_icon.png","cat"));
		}
		if(category==null||category.compareTo("dog")==0){
			resources.add(initAssetItem("faceoff.dog.11", "faceoff/dog/11_icon.png","faceoff/dog/11.png","dog"));
			resources.add(initAssetItem("faceoff.dog.02", "faceoff/dog/02_icon.png","faceoff/dog/02.png","dog"));
			resources.add(initAssetItem("faceoff.dog.07", "faceoff/dog/07_icon.png","faceoff/dog/07.png","dog"));
			resources.add(initAssetItem("faceoff.dog.12", "faceoff/dog/12_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.01", "faceoff/dog/01_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.03", "faceoff/dog/03_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.04", "faceoff/dog/04_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.05", "faceoff/dog/05_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.06", "faceoff/dog/06_icon.png","dog"));
			resources.add(initAssetItem("faceoff.dog.08", "faceoff/dog/08_icon.png","dog"));
		}
		// This block also adds the four sd entries with offType "sd", so they load only when
		// category is "grass" or null, never for a category of "sd".
		if(category==null||category.compareTo("grass")==0){
			
			resources.add(initAssetItem("faceoff.grass.12", "faceoff/grass/12_icon.png","faceoff/grass/12.png","grass"));
			resources.add(initAssetItem("faceoff.grass.04", "faceoff/grass/04_icon.png","faceoff/grass/04.png","grass"));
			resources.add(initAssetItem("faceoff.grass.06", "faceoff/grass/06_icon.png","faceoff/grass/06.png","grass"));
			resources.add(initAssetItem("faceoff.grass.18", "faceoff/grass/18_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.01", "faceoff/grass/01_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.02", "faceoff/grass/02_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.03", "faceoff/grass/03_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.05", "faceoff/grass/05_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.07", "faceoff/grass/07_icon.png","grass"));
			resources.add(initAssetItem("faceoff.grass.08", "faceoff/grass/08_icon.png","grass"));
			resources.add(initAssetItem("faceoff.sd.4", "faceoff/sd/4_icon.png","sd"));
			resources.add(initAssetItem("faceoff.sd.5", "faceoff/sd/5_icon.png","sd"));
			resources.add(initAssetItem("faceoff.sd.6", "faceoff/sd/6_icon.png","sd"));
			resources.add(initAssetItem("faceoff.sd.7", "faceoff/sd/7_icon.png","sd"));
		}
		if(category==null||category.compareTo("tip")==0){
			// Each tip entry points its icon and its image at the same asset file.
			resources.add(initAssetItem("faceoff.tip.1", "faceoff/tip/1.png","faceoff/tip/1.png","tip"));
			resources.add(initAssetItem("faceoff.tip.2", "faceoff/tip/2.png","faceoff/tip/2.png","tip"));
			resources.add(initAssetItem("faceoff.tip.3", "faceoff/tip/3.png","faceoff/tip/3.png","tip"));
			resources.add(initAssetItem("faceoff.tip.4", "faceoff/tip/4.png","faceoff/tip/4.png","tip"));
			resources.add(initAssetItem("faceoff.tip.5", "faceoff/tip/5.png","faceoff/tip/5.png","tip"));
			resources.add(initAssetItem("faceoff.tip.6", "faceoff/tip/6.png","faceoff/tip/6.png","tip"));
			resources.add(initAssetItem("faceoff.tip.7", "faceoff/tip/7.png","faceoff/tip/7.png","tip"));
			resources.add(initAssetItem("faceoff.tip.8", "faceoff/tip/8.png","faceoff/tip/8.png","tip"));
			resources.add(initAssetItem("faceoff.tip.9", "faceoff/tip/9.png","faceoff/tip/9.png","tip"));
			resources.add(initAssetItem("faceoff.tip.10", "faceoff/tip/10.png","faceoff/tip/10.png","tip"));
			resources.add(initAssetItem("faceoff.tip.11", "faceoff/tip/11.png","faceoff/tip/11.png","tip"));
			resources.add(initAssetItem("faceoff.tip.12", "faceoff/tip/12.png","faceoff/tip/12.png","tip"));
			resources.add(initAssetItem("faceoff.tip.13", "faceoff/tip/13.png","faceoff/tip/13.png","tip"));
			resources.add(initAssetItem("faceoff.tip.14", "faceoff/tip/14.png","faceoff/tip/14.png","tip"));
			resources.add(initAssetItem("faceoff.tip.15", "faceoff/tip/15.png","faceoff/tip/15.png","tip"));
			resources.add(initAssetItem("faceoff.tip.16", "faceoff/tip/16.png","faceoff/tip/16.png","tip"));
			resources.add(initAssetItem("faceoff.tip.17", "faceoff/tip/17.png","faceoff/tip/17.png","tip"));
			resources.add(initAssetItem("faceoff.tip.18", "faceoff/tip/18.png","faceoff/tip/18.png","tip"));
			resources.add(initAssetItem("faceoff.tip.19", "faceoff/tip/19.png","faceoff/tip/19.png","tip"));
		}
		
	}

	// The image itself is not bundled; only the icon is in the assets.
	protected FaceOffRes initAssetItem(String name, String iconFileName,String offType) {
		FaceOffRes asset = new FaceOffRes();
		asset.setContext(context);
		asset.setName(name);
		asset.setIconFileName(iconFileName);
		asset.setIconType(WBRes.LocationType.ASSERT);
		asset.setOffType(offType);
		// The image file name stays unset, so for these entries only the icon path and the ONLINE
		// location type are recorded.
		asset.setImageType(WBRes.LocationType.ONLINE);
		return asset;
	}
	
	/**
	 * Builds an entry whose icon and image are both read from assets. Apart from the image path
	 * and its ASSERT type, it sets the same fields as the three-argument overload.
	 */
	protected FaceOffRes initAssetItem(String name, String iconFileName,String imageFileName,String offType) {
		FaceOffRes asset = new FaceOffRes();
		asset.setContext(context);
		asset.setName(name);
		asset.setIconFileName(iconFileName);
		asset.setIconType(WBRes.LocationType.ASSERT);
		asset.setOffType(offType);
		asset.setImageFileName(imageFileName);
		asset.setImageType(WBRes.LocationType.ASSERT);
		return asset;
	}
	

	@Override
	public int getCount() {
		// Counts only what init has appended so far, which is zero before the first init call.
		return resources.size();
	}

	@Override
	public WBImageRes getRes(int position) {
		// Positions run from 0 to getCount() minus 1; outside that range ArrayList.get throws
		// IndexOutOfBoundsException.
		return resources.get(position);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes effects;
		// Linear scan in list order that returns the first entry whose name equals the argument
		// exactly, or null when none matches. A null argument throws NullPointerException from
		// compareTo.
		for (int i = 0; i < resources.size(); i++) {
			effects = resources.get(i);
			if (effects.getName().compareTo(name) == 0)
				return effects;
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// Answers false for every name, whatever entries are loaded.
		return false;
	}

}
