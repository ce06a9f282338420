/*
 * Builds the heart sticker set of twenty-four items in the shared list, one per asset pair: a
 * preview icon in heart/icons and the full image in heart/. Each name is heart_ with a four-digit
 * index matching the item's list position, and both file numbers equal that index plus one.
 * Lookups by name therefore need the exact padded form, such as heart_0005, since the base class
 * compares names for equality. Repeated init calls append another full set instead of replacing
 * it.
 */
package org.cyvirix.lib.sticker.resource.manager;

public class HeartStickerManager extends CommonStickersManager{

	@Override
	public void init() {
		// Index 0 maps to icon_1.png and 1.png, fixing the plus-one offset used in every later
		// line.
		stickerResList.add(initAssetItem(getContext(), "heart_0000", "heart/icons/icon_1.png", "heart/1.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0001", "heart/icons/icon_2.png", "heart/2.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0002", "heart/icons/icon_3.png", "heart/3.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0003", "heart/icons/icon_4.png", "heart/4.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0004", "heart/icons/icon_5.png", "heart/5.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0005", "heart/icons/icon_6.png", "heart/6.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0006", "heart/icons/icon_7.png", "heart/7.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0007", "heart/icons/icon_8.png", "heart/8.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0008", "heart/icons/icon_9.png", "heart/9.png"));
		// Name index 9 pairs with file number 10, where the padding of the two begins to differ.
		stickerResList.add(initAssetItem(getContext(), "heart_0009", "heart/icons/icon_10.png", "heart/10.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0010", "heart/icons/icon_11.png", "heart/11.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0011", "heart/icons/icon_12.png", "heart/12.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0012", "heart/icons/icon_13.png", "heart/13.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0013", "heart/icons/icon_14.png", "heart/14.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0014", "heart/icons/icon_15.png", "heart/15.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0015", "heart/icons/icon_16.png", "heart/16.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0016", "heart/icons/icon_17.png", "heart/17.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0017", "heart/icons/icon_18.png", "heart/18.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0018", "heart/icons/icon_19.png", "heart/19.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0019", "heart/icons/icon_20.png", "heart/20.png"));
		// Entries past the twentieth make this set larger than the twenty-item sets beside it.
		stickerResList.add(initAssetItem(getContext(), "heart_0020", "heart/icons/icon_21.png", "heart/21.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0021", "heart/icons/icon_22.png", "heart/22.png"));
		stickerResList.add(initAssetItem(getContext(), "heart_0022", "heart/icons/icon_23.png", "heart/23.png"));
		// Index 23 closes the list, so getCount returns 24 and getRes(24) is out of range.
		stickerResList.add(initAssetItem(getContext(), "heart_0023", "heart/icons/icon_24.png", "heart/24.png"));
	}

}
