/*
 * Lists the packages the recommendation screens may promote: three fixed candidates, minus the one
 * matching the host app's package, so an app is not recommended to itself. getXSplashPackages
 * returns a one-entry list holding the first candidate.
 */
package org.cyvirix.lib.recommend.local;

import java.util.ArrayList;
import java.util.List;

import org.cyvirix.lib.packages.AppPackages;

public class RecAppPacks {

	public static List<String> getPackages(String pack){
        List<String> results = new ArrayList<String>();
		AppPackages appPackages = new AppPackages();
        results.add(appPackages.getLidowPackage());
        results.add(appPackages.getBlendpicPackage());
        results.add(appPackages.getInstaboxPackage());

		// Only the first matching branch runs, and List.remove leaves the list unchanged when the
		// name is not in it.
		if(pack.equals(appPackages.getLidowPackage())){
			results.remove(appPackages.getLidowPackage());
		}else if(pack.equals(appPackages.getBlendpicPackage())){
			results.remove(appPackages.getBlendpicPackage());
		}else if(pack.equals(appPackages.getPhotomirrorPackage()) || pack.equals(appPackages.getInstamirrorPackage())){
			results.remove(appPackages.getPhotomirrorPackage());
		}else if(pack.equals(appPackages.getInstaboxPackage())){
			results.remove(appPackages.getInstaboxPackage());
			results.remove(appPackages.getInstasquarePackage());
		}else if(pack.equals(appPackages.getInstasquarePackage())){
			results.remove(appPackages.getInstasquarePackage());
		}
		return results;
	}
	
	public static List<String> getXSplashPackages(){
		List<String> results = new ArrayList<String>();
		AppPackages appPackages =new AppPackages();
		results.add(appPackages.getLidowPackage());
		return results;
		
	}
	
}
