/*
 * Supplies a fixed list of ten GPU filter entries for display and lookup through WBManager. The
 * constructor fills the list at once, with each entry built by initAssetItem. That method pairs a
 * name with a GPUFilterType and attaches a caption from getFilterText. getFilterText maps the
 * filter type to a string from the app resources and stores it in the shared filterText field
 * before returning it. After construction the list is only read, by position or by name.
 */
package com.brirotra.instafunnyface.resource.manager;

import android.content.Context;

import com.brirotra.instafunnyface.R;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.instafilter.resource.GPUFilterRes;
import org.cyvirix.lib.filter.gpu.GPUFilterType;
import org.cyvirix.lib.resource.WBRes;
import org.cyvirix.lib.resource.manager.WBManager;

public class FilterArtManager implements WBManager
{
	/**
	 * Insertion order fixes the positions: ori is at 0, followed by f1, f6, f7, f8, f3, f5, f2, f9
	 * and f13, so the numbers in the names do not match the indices.
	 */
	private List<GPUFilterRes> resources = new ArrayList<GPUFilterRes>();
	private Context context;
	/**
	 * Kept between getFilterText calls and holding the last caption looked up; it starts as null.
	 */
	private String filterText;

	public FilterArtManager(Context context) {
		// Assigned before any entry is built, because initAssetItem and getFilterText both read
		// it.
		this.context = context;
		// 添加数据
		resources.add(initAssetItem("ori",  GPUFilterType.NOFILTER));
		resources.add(initAssetItem("f1", GPUFilterType.ABAO));
		resources.add(initAssetItem("f6", GPUFilterType.DAT_FENNEN));
		resources.add(initAssetItem("f7", GPUFilterType.DAT_HDR));
		resources.add(initAssetItem("f8", GPUFilterType.DAT_HEIBAI));
		resources.add(initAssetItem("f3", GPUFilterType.DAT_JDHDR));
		resources.add(initAssetItem("f5", GPUFilterType.DAT_LOMO));
		resources.add(initAssetItem("f2", GPUFilterType.DAT_SWEETY));
		resources.add(initAssetItem("f9", GPUFilterType.DAT_WEIMEI));
		resources.add(initAssetItem("f13", GPUFilterType.KELVIN));
	}

	protected GPUFilterRes initAssetItem(String name, GPUFilterType filterType) {
		GPUFilterRes asset = new GPUFilterRes();
		asset.setContext(context);
		asset.setName(name);
		// No icon file name is set; only the FILTERED location type and the filter type are
		// recorded for the icon.
		asset.setIconType(WBRes.LocationType.FILTERED);
		asset.setFilterType(filterType);
		asset.setIsShowText(true);
		// Each of the ten types the constructor passes has its own branch in getFilterText, so
		// every entry gets the caption from its own resource string rather than a leftover one.
		asset.setShowText(getFilterText(filterType));
		return asset;
	}
	
	// Unlisted types return the text of the previous lookup.
	private String getFilterText(GPUFilterType filterType)
	{
		// Branches are tested top to bottom and the first match wins. For example, KELVIN passes
		// every earlier comparison and loads R.string.filter_kelvin. Every lookup goes through
		// context.getResources(), so context must already be set.
		if(filterType == GPUFilterType.NOFILTER)
		{
			filterText = context.getResources().getString(R.string.filter_nofilter);
		}
		else if(filterType == GPUFilterType.DAT_LANDIAO)
		{
			filterText = context.getResources().getString(R.string.filter_landiao);
		}
		else if(filterType == GPUFilterType.ABAO)
		{
			filterText = context.getResources().getString(R.string.filter_abao);
		}
		else if(filterType == GPUFilterType.DAT_BANBO)
		{
			filterText = context.getResources().getString(R.string.filter_banbo);
		}
		else if(filterType == GPUFilterType.DAT_BETTERSKIN)
		{
			filterText = context.getResources().getString(R.string.filter_betterskin);
		}
		else if(filterType == GPUFilterType.DAT_DEEPWHITE)
		{
			filterText = context.getResources().getString(R.string.filter_deepwhite);
		}
		else if(filterType == GPUFilterType.DAT_HDR)
		{
			filterText = context.getResources().getString(R.string.filter_hdr);
		}
		else if(filterType == GPUFilterType.DAT_JDHDR)
		{
			filterText = context.getResources().getString(R.string.filter_jdhdr);
		}
		else if(filterType == GPUFilterType.DAT_NATURALWHITE)
		{
			filterText = context.getResources().getString(R.string.filter_naturalwhite);
		}
		else if(filterType == GPUFilterType.DAT_SKINSMOOTH)
		{
			filterText = context.getResources().getString(R.string.filter_skinsmooth);
		}
		else if(filterType == GPUFilterType.DAT_SUNNY)
		{
			filterText = context.getResources().getString(R.string.filter_sunny);
		}
		else if(filterType == GPUFilterType.DAT_SWEETY)
		{
			filterText = context.getResources().getString(R.string.filter_sweety);
		}
		else if(filterType == GPUFilterType.DAT_HUIYI)
		{
			filterText = context.getResources().getString(R.string.filter_huiyi);
		}
		else if(filterType == GPUFilterType.DAT_XIAOZHEN)
		{
			filterText = context.getResources().getString(R.string.filter_xiaozhen);
		}
		
		else if(filterType == GPUFilterType.DAT_LOMO)
		{
			filterText = context.getResources().getString(R.string.filter_lomo);
		}
		else if(filterType == GPUFilterType.DAT_QINGXIN)
		{
			filterText = context.getResources().getString(R.string.filter_qingxin);
		}
		else if(filterType == GPUFilterType.DAT_SHENLAN)
		{
			filterText = context.getResources().getString(R.string.filter_shenlan);
		}
		else if(filterType == GPUFilterType.RIXI)
		{
			filterText = context.getResources().getString(R.string.filter_rixi);
		}
		else if(filterType == GPUFilterType.DAT_HEIBAI)
		{
			filterText = context.getResources().getString(R.string.filter_heibai);
		}
		else if(filterType == GPUFilterType.DAT_WEIMEI)
		{
			filterText = context.getResources().getString(R.string.filter_weimei);
		}
		else if(filterType == GPUFilterType.DAT_QINGXIN)
		{
			filterText = context.getResources().getString(R.string.filter_qingxin);
		}
		else if(filterType == GPUFilterType.DAT_FENNEN)
		{
			filterText = context.getResources().getString(R.string.filter_fennen);
		}
		
		else if(filterType == GPUFilterType.AMARO)
		{
			filterText = context.getResources().getString(R.string.filter_amaro);
		}
		else if(filterType == GPUFilterType.HUDSON)
		{
			filterText = context.getResources().getString(R.string.filter_hudson);
		}
		else if(filterType == GPUFilterType.BRANNAN)
		{
			filterText = context.getResources().getString(R.string.filter_brannan);
		}
		else if(filterType == GPUFilterType.KELVIN)
		{
			filterText = context.getResources().getString(R.string.filter_kelvin);
		}
		else if(filterType == GPUFilterType.LOFI)
		{
			filterText = context.getResources().getString(R.string.filter_lofi);
		}
		else if(filterType == GPUFilterType.Y1970)
		{
			filterText = context.getResources().getString(R.string.filter_1970);
		}
		// On the first call with an unlisted type, nothing has been assigned yet, so this returns
		// null.
		return filterText;
		
	}

	@Override
	public int getCount() {
		// Always 10 after construction, since no other method adds or removes entries.
		return resources.size();
	}

	@Override
	public WBRes getRes(int position) {
		// Valid positions are 0 to 9; anything else makes ArrayList.get throw
		// IndexOutOfBoundsException.
		return resources.get(position);
	}

	@Override
	public WBRes getRes(String name) {
		WBRes effects;
		// Exact, case-sensitive scan that returns the first hit or null. A null name throws
		// NullPointerException from compareTo.
		for (int i = 0; i < resources.size(); i++) {
			effects = resources.get(i);
			if (effects.getName().compareTo(name) == 0)
				return effects;
		}
		return null;
	}

	@Override
	public boolean isRes(String name) {
		// Answers false for every name.
		return false;
	}

}
