/*
 * Shows a new-member profile by loading a fragment into LLTabDetail, built from
 * ClientMappingProxyClass.getNewMemberProfile() with the USER_ID extra and a mode string. The back
 * button calls onBackPressed.
 */
package com.ElneZa.MemberSuite.Member;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.ClientMappingProxyClass;
import com.ElneZa.MemberSuite.utility.CommonFunctions;

public class NewMemberProfileActivity extends BaseActivity
{
    private final String TAG = NewMemberProfileActivity.class.getSimpleName();

    private LinearLayout llContent;
    private String USER_ID;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_member_profile);

        // When the intent has no extras, USER_ID stays null and is passed to the fragment as null.
        if(getIntent().getExtras() != null)
        {
            USER_ID = getIntent().getExtras().getString("USER_ID");
        }

        changeFontSize(this);

        llContent = (LinearLayout)findViewById(R.id.LLTabDetail);
        // The mode is "EVENT_CONNECT" when GetEventCode has a value and "LEFT_CONNECT" otherwise.
        LoadFragment(R.id.LLTabDetail, ClientMappingProxyClass.getNewMemberProfile().newInstance(USER_ID,false,CommonFunctions.HasValue(GetEventCode()) ? "EVENT_CONNECT" : "LEFT_CONNECT"));

        findViewById(R.id.llBackButton).setVisibility(View.VISIBLE);
        findViewById(R.id.llBackButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

    }

}
