/*
 * Loads twenty emoji stickers into the shared list in a fixed order, each built from an icon under
 * emoji/icons and a full image under emoji/. Names are emoji_ with a zero-padded index starting at
 * 0, while the file numbers start at 1. Because init only appends and never clears, it should run
 * once per manager; a second call leaves duplicates after the first twenty entries.
 */
package org.cyvirix.lib.sticker.resource.manager;

public class EmojiStickerManager extends CommonStickersManager{

	@Override
	public void init() {
		// Position 0, so getRes(0) and getRes("emoji_0000") return this same item, drawn from
		// icon_1.png and 1.png.
		stickerResList.add(initAssetItem(getContext(), "emoji_0000", "emoji/icons/icon_1.png", "emoji/1.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0001", "emoji/icons/icon_2.png", "emoji/2.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0002", "emoji/icons/icon_3.png", "emoji/3.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0003", "emoji/icons/icon_4.png", "emoji/4.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0004", "emoji/icons/icon_5.png", "emoji/5.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0005", "emoji/icons/icon_6.png", "emoji/6.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0006", "emoji/icons/icon_7.png", "emoji/7.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0007", "emoji/icons/icon_8.png", "emoji/8.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0008", "emoji/icons/icon_9.png", "emoji/9.png"));
		// Index 9 is the first two-digit file: emoji_0009 uses icon_10.png and 10.png.
		stickerResList.add(initAssetItem(getContext(), "emoji_0009", "emoji/icons/icon_10.png", "emoji/10.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0010", "emoji/icons/icon_11.png", "emoji/11.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0011", "emoji/icons/icon_12.png", "emoji/12.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0012", "emoji/icons/icon_13.png", "emoji/13.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0013", "emoji/icons/icon_14.png", "emoji/14.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0014", "emoji/icons/icon_15.png", "emoji/15.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0015", "emoji/icons/icon_16.png", "emoji/16.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0016", "emoji/icons/icon_17.png", "emoji/17.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0017", "emoji/icons/icon_18.png", "emoji/18.png"));
		stickerResList.add(initAssetItem(getContext(), "emoji_0018", "emoji/icons/icon_19.png", "emoji/19.png"));
		// Twentieth and last entry, giving a count of 20 and a highest valid index of 19.
		stickerResList.add(initAssetItem(getContext(), "emoji_0019", "emoji/icons/icon_20.png", "emoji/20.png"));
	}

}
