/*
 * Fills the shared list with twenty asset stickers, each named cute_ plus a four-digit zero-based
 * index, with a small icon under cute/icons and a full image directly under cute/. File numbers
 * run one higher than the name index. Calling init twice appends the same twenty again, so
 * getCount reports 40 and lookup by name still returns the first copy.
 */
package org.cyvirix.lib.sticker.resource.manager;

public class CuteStickerManager extends CommonStickersManager{

	@Override
	public void init() {
		// List position equals the name suffix: index 0 is cute_0000, backed by icon_1.png and
		// 1.png.
		stickerResList.add(initAssetItem(getContext(), "cute_0000", "cute/icons/icon_1.png", "cute/1.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0001", "cute/icons/icon_2.png", "cute/2.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0002", "cute/icons/icon_3.png", "cute/3.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0003", "cute/icons/icon_4.png", "cute/4.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0004", "cute/icons/icon_5.png", "cute/5.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0005", "cute/icons/icon_6.png", "cute/6.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0006", "cute/icons/icon_7.png", "cute/7.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0007", "cute/icons/icon_8.png", "cute/8.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0008", "cute/icons/icon_9.png", "cute/9.png"));
		// From here file numbers gain a digit while names keep four: cute_0009 maps to icon_10.png
		// and 10.png.
		stickerResList.add(initAssetItem(getContext(), "cute_0009", "cute/icons/icon_10.png", "cute/10.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0010", "cute/icons/icon_11.png", "cute/11.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0011", "cute/icons/icon_12.png", "cute/12.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0012", "cute/icons/icon_13.png", "cute/13.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0013", "cute/icons/icon_14.png", "cute/14.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0014", "cute/icons/icon_15.png", "cute/15.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0015", "cute/icons/icon_16.png", "cute/16.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0016", "cute/icons/icon_17.png", "cute/17.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0017", "cute/icons/icon_18.png", "cute/18.png"));
		stickerResList.add(initAssetItem(getContext(), "cute_0018", "cute/icons/icon_19.png", "cute/19.png"));
		// Final entry at index 19, so getCount returns 20 after a single init.
		stickerResList.add(initAssetItem(getContext(), "cute_0019", "cute/icons/icon_20.png", "cute/20.png"));
		
	}

}
