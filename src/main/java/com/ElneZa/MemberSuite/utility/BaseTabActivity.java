/*
 * Builds a horizontal tab strip inside a given container and passes tab selection on to
 * subclasses. AddTab creates the strip on first use, puts AddLine dividers between tabs and tags
 * each tab with its index. Clicks go through PerformTabClick, which moves the visible slider and
 * calls OnTabClick only when the index changes. CurrentTab holds the selection, and onStart
 * replays it so a subclass sees the selected tab each time the activity starts.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;

public abstract class BaseTabActivity extends  BaseActivity {	
/**
 * -1 means no tab is selected yet, and onStart then skips the replay.
 */
public int CurrentTab=-1;

public abstract void OnTabClick(int tabIndex);

public void PerformTabClick(int tabcontainer,int value){
	
	LinearLayout llMainTab=((LinearLayout) findViewById(tabcontainer).findViewById(R.id.llMainTab));
	
    for(int i=0;i<llMainTab.getChildCount();i++){
    	
    		View Tab = llMainTab.getChildAt(i);
    		// Divider views have no llSlider, so only tabs are handled here.
    		if(Tab.findViewById(R.id.llSlider)!=null){
    			Tab.findViewById(R.id.llSlider).setVisibility(View.INVISIBLE);
        		if(value==Integer.parseInt(Tab.getTag().toString()))
        		{
        			Tab.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
        			int tabIndex=Integer.parseInt(Tab.getTag().toString());
        			// Clicking the tab that is already selected updates the slider but does not
        			// call OnTabClick again.
        			if(CurrentTab!=tabIndex){
        				
        				CurrentTab=tabIndex;
        				OnTabClick(tabIndex);
        				
        				
        			}
        			
        		}
    		}
    }
    
}
public void onStart() {
	// This also delivers a tab preselected by AddTab, which sets CurrentTab without calling
	// OnTabClick.
	if(CurrentTab!=-1)
		this.OnTabClick(CurrentTab);
	super.onStart();
};
public void AddLine(int containerid){
	LinearLayout llMainTab = (LinearLayout) ((LinearLayout) findViewById(containerid)).findViewById(R.id.llMainTab);

	View vline =new View(this);
	vline.setLayoutParams(new LinearLayout.LayoutParams(CommonFunctions.convertDpToPixel(2, this), LinearLayout.LayoutParams.MATCH_PARENT)); 
	LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) vline.getLayoutParams();
	// A 5dp inset at top and bottom keeps the divider shorter than the tab row.
	p.setMargins(0, CommonFunctions.convertDpToPixel(5, this), 0, CommonFunctions.convertDpToPixel(5, this));
	vline.setLayoutParams(p);
	vline.setBackgroundColor(Color.LTGRAY);
	
	llMainTab.addView(vline);
}
public void AddTab(int containerid, String Name,boolean IsSelected) {
	LinearLayout container=(LinearLayout) findViewById(containerid);
	LinearLayout llMainTab = (LinearLayout) container.findViewById(R.id.llMainTab);
	if(llMainTab==null)
	{
		llMainTab=new LinearLayout(this);
		llMainTab.setId(R.id.llMainTab);
		llMainTab.setOrientation(LinearLayout.HORIZONTAL);
		llMainTab.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
	    		LayoutParams.WRAP_CONTENT,1.0f));
		llMainTab.setBackgroundResource(R.drawable.session_button);
		llMainTab.setPadding(0, 0, 0, 1);
		// Index 0 puts the strip before any children the container already has.
		container.addView(llMainTab,0);
	}
	
	// A divider goes before every tab except the first, so tabs sit at even child positions.
	if(llMainTab.getChildCount()>0)
	{
		AddLine(containerid);
	}
	
	LayoutInflater inflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	View MainView = inflater1.inflate(R.layout.tab_item, null);
	
	MainView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
    		LayoutParams.WRAP_CONTENT,1.0f));
	
	// Tab index, not counting the divider lines between tabs
	MainView.setTag(llMainTab.getChildCount()-llMainTab.getChildCount()/2);
	if(IsSelected)
	{
		// Same formula as the tag: with two tabs present, the divider just added makes the child
		// count 4, so the index is 4 - 4/2 = 2.
		CurrentTab=llMainTab.getChildCount()-llMainTab.getChildCount()/2;
		MainView.findViewById(R.id.llSlider).setVisibility(View.VISIBLE);
	}
	MainView.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The parent is the strip itself, so its id R.id.llMainTab is passed as the container
			// to search from.
			PerformTabClick(((View)v.getParent()).getId() ,Integer.parseInt(v.getTag().toString()));
		}
	});
	
	((TextView)MainView.findViewById(R.id.btnTab)).setText(Name);
	((TextView)MainView.findViewById(R.id.btnTab)).setTextColor(Constants.brandcolor);
	MainView.findViewById(R.id.llSlider).setBackgroundColor(Constants.brandcolor);
	llMainTab.addView(MainView);
	
	
	changeFontSize(this);
}

}
