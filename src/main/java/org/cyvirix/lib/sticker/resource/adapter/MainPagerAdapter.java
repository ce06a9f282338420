/*
 * Supplies a view pager with one sticker grid fragment per sticker type, paging through them as a
 * FragmentStatePagerAdapter. getCount, getItem and getPageTitle each create the shared
 * StickerTypeOperation from the stored context on first use, so whichever runs first builds it.
 * Page count, each page's sticker type and each title are all read from that object by position.
 * Each new fragment takes the click listener held at creation time, so the listener must be set
 * before pages are built. clearAll frees bitmaps only in the fragment built most recently.
 */
package org.cyvirix.lib.sticker.resource.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import org.cyvirix.lib.sticker.enumoperations.StickerTypeOperation;
import org.cyvirix.lib.sticker.fragment.StickerGridFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

	private Context context;
	StickerTypeOperation stickerTypeOperation;
	/**
	 * Last fragment returned by getItem; the pager also builds offscreen neighbours, so this need
	 * not be the page on screen.
	 */
	StickerGridFragment currentFragment;
	StickerGridFragment.OnStickerIconItemClickListener itemClickListener;

	/**
	 * With this constructor the context stays null and is passed as null to StickerTypeOperation.
	 */
	public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }
	
    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }
    
    public void setOnStickerIconItemClickListener(StickerGridFragment.OnStickerIconItemClickListener listener){
    	itemClickListener = listener;
    }

    @Override
    public Fragment getItem(int position) {
    	if(stickerTypeOperation == null){
    		stickerTypeOperation = new StickerTypeOperation(context);
    	}
    	// A fresh fragment on every call; the state pager calls this only for positions it holds
    	// no live instance for.
    	currentFragment = new StickerGridFragment(stickerTypeOperation.getStickerTypeByIndex(position));
    	currentFragment.setOnStickerIconItemClickListener(itemClickListener);
        return currentFragment;
    }

    @Override
    public int getCount() {
    	if(stickerTypeOperation == null){
    		stickerTypeOperation = new StickerTypeOperation(context);
    	}
    	return stickerTypeOperation.getStickerTypeCount();
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
    	if(stickerTypeOperation == null){
    		stickerTypeOperation = new StickerTypeOperation(context);
    	}
        return stickerTypeOperation.getStickerPageTitleByIndex(position);
    }
    
    public void clearAll(){
    	if(currentFragment != null){
    		currentFragment.clearBitmapMemory();
    	}
    }

}
