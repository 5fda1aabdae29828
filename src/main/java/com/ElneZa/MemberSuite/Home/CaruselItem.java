/*
 * Holds one carousel entry for SetClickListner(CaruselItem): is_module decides whether Item_URL is
 * opened as a module or as a web address, and the title argument is stored in URL.
 */
package com.ElneZa.MemberSuite.Home;

public class CaruselItem {

	public String URL;
	public String Item_URL;
	public boolean is_module;

	public CaruselItem(String title, String url, boolean IS_Module) {

		this.URL = title;
		this.Item_URL = url;
		this.is_module = IS_Module;
	}

}
