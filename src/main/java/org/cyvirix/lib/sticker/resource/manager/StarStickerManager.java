/*
 * Registers twenty-four star stickers in the shared list, named star_ with a four-digit index from
 * 0000 to 0023. Unlike the other sets, each item uses one file for both its icon and its full
 * image, taken straight from the star/ folder with no separate icons folder. File numbers run from
 * 1 to 24, one ahead of the name index. As with the other sets, init appends to the list, so it is
 * meant to run once.
 */
package org.cyvirix.lib.sticker.resource.manager;

public class StarStickerManager extends CommonStickersManager{

	@Override
	public void init() {
		// The icon and image paths are the same here, so the preview shows the full-size star
		// picture.
		stickerResList.add(initAssetItem(getContext(), "star_0000", "star/1.png", "star/1.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0001", "star/2.png", "star/2.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0002", "star/3.png", "star/3.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0003", "star/4.png", "star/4.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0004", "star/5.png", "star/5.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0005", "star/6.png", "star/6.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0006", "star/7.png", "star/7.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0007", "star/8.png", "star/8.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0008", "star/9.png", "star/9.png"));
		// Index 9 uses file 10.png, the first two-digit file name.
		stickerResList.add(initAssetItem(getContext(), "star_0009", "star/10.png", "star/10.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0010", "star/11.png", "star/11.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0011", "star/12.png", "star/12.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0012", "star/13.png", "star/13.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0013", "star/14.png", "star/14.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0014", "star/15.png", "star/15.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0015", "star/16.png", "star/16.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0016", "star/17.png", "star/17.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0017", "star/18.png", "star/18.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0018", "star/19.png", "star/19.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0019", "star/20.png", "star/20.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0020", "star/21.png", "star/21.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0021", "star/22.png", "star/22.png"));
		stickerResList.add(initAssetItem(getContext(), "star_0022", "star/23.png", "star/23.png"));
		// Last of the twenty-four, index 23 backed by 24.png.
		stickerResList.add(initAssetItem(getContext(), "star_0023", "star/24.png", "star/24.png"));
	}

}
