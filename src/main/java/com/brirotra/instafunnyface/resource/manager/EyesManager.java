/*
 * Holds a fixed catalog of EyesRes entries, which init builds, and serves them by position or by
 * exact name through the WBManager interface. Two initAssetItem overloads create the entries, and
 * every one loads its icon from assets. An entry given an image path marks its image as an asset.
 * An entry without one gets no image file name and an ONLINE image type. All entries here pass
 * lock as true. init must run before lookups; until then getCount is 0 and getRes(int) throws for
 * any index.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;

import com.brirotra.instafunnyface.resource.res.EyesRes;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.resource.WBImageRes;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class EyesManager implements WBManager {
	/**
	 * The list order is the order init adds entries, and getRes(int) depends on it.
	 */
	private List<EyesRes> eyesList = new ArrayList<EyesRes>();
	/**
	 * Passed to every resource that initAssetItem creates.
	 */
	private Context context;
	public EyesManager(Context context) {
		this.context = context;
	}
	
	/**
	 * init appends without clearing. Calling it twice doubles the list, and getRes(String) still
	 * returns the first copy of each name.
	 */
	public void init() {
		// Sits at index 0. It passes an empty image file name yet goes through the overload that
		// marks the image as an asset.
		eyesList.add(initAssetItem("face.custom", "face/gallery.png", "", true));
		
		eyesList.add(initAssetItem("face.big.tiger.tiger1", "face/big/tiger/tiger1_icon.jpg", "face/big/tiger/tiger1.jpg", true));
		eyesList.add(initAssetItem("face.big.tiger.tiger2", "face/big/tiger/tiger2_icon.jpg", "face/big/tiger/tiger2.jpg", true));
		
		eyesList.add(initAssetItem("face.big.lion.lion1", "face/big/lion/lion1_icon.jpg", "face/big/lion/lion1.jpg", true));
		// With no image path, this entry goes through the three-argument overload, so its image
		// type is ONLINE.
		eyesList.add(initAssetItem("face.big.lion.lion2", "face/big/lion/lion2_icon.jpg", true));
		eyesList.add(initAssetItem("face.big.lion.lion3", "face/big/lion/lion3_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.big.leopard.leopard1", "face/big/leopard/leopard1_icon.jpg", "face/big/leopard/leopard1.jpg", true));
		eyesList.add(initAssetItem("face.big.leopard.leopard2", "face/big/leopard/leopard2_icon.jpg", "face/big/leopard/leopard2.jpg", true));
		eyesList.add(initAssetItem("face.big.leopard.leopard3", "face/big/leopard/leopard3_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.big.bear.panda1", "face/big/bear/panda1_icon.jpg", "face/big/bear/panda1.jpg", true));
		eyesList.add(initAssetItem("face.big.bear.bear1", "face/big/bear/bear1_icon.jpg", "face/big/bear/bear1.jpg", true));
		eyesList.add(initAssetItem("face.big.bear.bear2", "face/big/bear/bear2_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.big.wolf.fox1", "face/big/wolf/fox1_icon.jpg", "face/big/wolf/fox1.jpg", true));
		eyesList.add(initAssetItem("face.big.wolf.wolf1", "face/big/wolf/wolf1_icon.jpg", "face/big/wolf/wolf1.jpg", true));
		eyesList.add(initAssetItem("face.big.wolf.wolf2", "face/big/wolf/wolf2_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.dog.dog1", "face/dog/dog1_icon.jpg", true));
		eyesList.add(initAssetItem("face.dog.dog2", "face/dog/dog2_icon.jpg", true));
		eyesList.add(initAssetItem("face.dog.dog3", "face/dog/dog3_icon.jpg", true));
				
		eyesList.add(initAssetItem("face.cat.cat1", "face/cat/cat1_icon.jpg", "face/cat/cat1.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat2", "face/cat/cat2_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat3", "face/cat/cat3_icon.jpg", "face/cat/cat3.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat4", "face/cat/cat4_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat5", "face/cat/cat5_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat6", "face/cat/cat6_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat7", "face/cat/cat7_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat8", "face/cat/cat8_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat9", "face/cat/cat9_icon.jpg", true));
		eyesList.add(initAssetItem("face.cat.cat10", "face/cat/cat10_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.monkey.monkey1", "face/monkey/monkey1_icon.jpg", "face/monkey/monkey1.jpg", true));
		eyesList.add(initAssetItem("face.monkey.monkey2", "face/monkey/monkey2_icon.jpg", "face/monkey/monkey2.jpg", true));
		eyesList.add(initAssetItem("face.monkey.monkey3", "face/monkey/monkey3_icon.jpg", true));
		eyesList.add(initAssetItem("face.monkey.monkey4", "face/monkey/monkey4_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.bird.bird1", "face/bird/bird1_icon.jpg", "face/bird/bird1.jpg", true));
		eyesList.add(initAssetItem("face.bird.bird2", "face/bird/bird2_icon.jpg", true));
		eyesList.add(initAssetItem("face.bird.bird3", "face/bird/bird3_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.other.alpaca", "face/other/alpaca_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.cow", "face/other/cow_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.elephant", "face/other/elephant_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.horse", "face/other/horse_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.koala", "face/other/koala_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.licat", "face/other/licat_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.rabbit", "face/other/rabbit_icon.jpg", true));
		eyesList.add(initAssetItem("face.other.redpanda", "face/other/redpanda_icon.jpg", true));
		
		eyesList.add(initAssetItem("face.cold.cold1", "face/cold/cold1_icon.jpg", true));
		eyesList.add(initAssetItem("face.cold.cold2", "face/cold/cold2_icon.jpg", true));
		eyesList.add(initAssetItem("face.cold.cold3", "face/cold/cold3_icon.jpg", true));
	}

	/**
	 * For entries with no image file name. Only the icon location is an asset; the image location
	 * is marked ONLINE.
	 */
	protected EyesRes initAssetItem(String name, String iconFileName, boolean lock) {
		EyesRes res = new EyesRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setLock(lock);
		res.setImageType(WBRes.LocationType.ONLINE);
		return res;
	}

	/**
	 * For entries with a bundled image. Both the icon and the image are marked as asset locations.
	 */
	protected EyesRes initAssetItem(String name, String iconFileName, String imageFileName, boolean lock) {
		EyesRes res = new EyesRes();
		res.setContext(context);
		res.setName(name);
		res.setIconFileName(iconFileName);
		res.setIconType(WBRes.LocationType.ASSERT);
		res.setLock(lock);
		res.setImageFileName(imageFileName);
		res.setImageType(WBRes.LocationType.ASSERT);
		return res;
	}
	
	@Override
	public int getCount() {
		return eyesList.size();
	}

	@Override
	public WBImageRes getRes(int index) {
		// The index must be from 0 to getCount()-1, or List.get throws IndexOutOfBoundsException.
		return eyesList.get(index);
	}

	@Override
	public WBRes getRes(String name) {
		// Scans in order and returns the first entry whose name matches exactly. A null argument
		// makes String.compareTo throw a NullPointerException.
		for(int i = 0; i < eyesList.size(); i++) {
			EyesRes res = eyesList.get(i);
			if(res.getName().compareTo(name) == 0)
				return res;
		}
		// Reached when nothing matches. For example, "face.cold.shark1" returns null here because
		// this catalog has no such entry.
		return null;
	}
	@Override
	public boolean isRes(String name) {
		// Returns false for every name, including names that getRes(String) finds. Testing
		// getRes(String) for null is the way to check membership.
		return false;
	}

}
