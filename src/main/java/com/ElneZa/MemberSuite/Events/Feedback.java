/*
 * Loads a survey (an evaluation or a poll) for the current event or an optional session, builds an
 * answer form from it, and posts the answers back as XML. onCreate reads the intent extras, logs
 * an analytics row, turns dp sizes into pixels and calls initialiseViews, which posts the question
 * request with runQue as its callback. runQue parses the reply into Questions, and BindQuestions
 * adds one card per shown question to LLList. Every input listener calls checkSubmitBtnStatus,
 * which rereads all cards to enable or disable submit. The submit click rereads the cards into an
 * XML request handled by runSave. Questions and the card order in LLList must stay in step,
 * because answers are found by card position.
 */
package com.ElneZa.MemberSuite.Events;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.Databases.AnalyticsDB;
import com.ElneZa.MemberSuite.HomeScreen;
import com.ElneZa.MemberSuite.InternetCall.RunnableResponse;
import com.ElneZa.MemberSuite.InternetCall.WSRequest;
import com.ElneZa.MemberSuite.InternetCall.WSResponce;
import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.parser.SurveyQuestionsParser;
import com.ElneZa.MemberSuite.utility.BaseActivity;
import com.ElneZa.MemberSuite.utility.CommonActivity;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.Constants;
import com.ElneZa.MemberSuite.utility.CustomDialog;
import com.ElneZa.MemberSuite.utility.CustomEditText;
import com.ElneZa.MemberSuite.utility.CustomRatingBar;
import com.google.android.material.card.MaterialCardView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Feedback extends BaseActivity implements View.OnClickListener
{
	/**
	 * Starts empty, so isAnswerMandatoryQues finds nothing to read until runQue replaces this list
	 * with the parsed questions.
	 */
	private List<SurveyQuestions> Questions=new ArrayList<SurveyQuestions>();
	private LinearLayout LLList;
	private TextView imgCancel,imgSave;
	private String SessionCode,SurveyID;
	private TextView txtSubmit;
	private String header, App_evaluation_hint;
	private boolean IS_Poll = false;
	private String Points = "";
	/**
	 * Pixel sizes computed once in onCreate from dp values (10, 5, 12 and 15 dp) and reused for
	 * every card and control built in BindQuestions.
	 */
	private int LR_Margin, TB_Margin, TB_Padding, cardRadius;
	private String DateFormat="dd-MM-yyyy";
	/**
	 * Date field whose picker is open. The click listener sets it before the dialog shows, so
	 * onDateSet writes into the field that was tapped.
	 */
	private EditText txtDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.feedback);
		// getExtras() is read without a null check, so the launching intent must carry SurveyID,
		// SessionCode or IS_Poll; a missing string key just yields null here, and header is read
		// only when present.
		SurveyID=getIntent().getExtras().getString("SurveyID");
		SessionCode = getIntent().getExtras().getString("SessionCode");
		IS_Poll = getIntent().getExtras().getBoolean("IS_Poll");
		if (getIntent().hasExtra("header")) header=getIntent().getExtras().getString("header");

		// Runs after the extras are read because the analytics row uses SessionCode, SurveyID,
		// IS_Poll and header.
		updateAnalytics();
		LR_Margin=CommonFunctions.convertDpToPixel(10, Feedback.this);
		TB_Margin=CommonFunctions.convertDpToPixel(5, Feedback.this);
		TB_Padding=CommonFunctions.convertDpToPixel(12,Feedback.this);
		cardRadius=CommonFunctions.convertDpToPixel(15,Feedback.this);

		initialiseViews();
	}
	
	@Override
	public void updateStatusBar(){
		// From API 19 up, the header gets a top margin for the status bar and the root a bottom
		// margin for the navigation bar. Below API 21 the no-limits flag is set so the window
		// draws behind the system bars and those margins are needed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.headerId);
			// The casts expect the header to sit in a LinearLayout and the root view in a
			// FrameLayout; another parent type in the layout file would throw ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl.getLayoutParams();
			params.setMargins(0,AppSharedPref.getStatusBarMargin(),0,0);
			rl.setLayoutParams(params);

			LinearLayout ln = (LinearLayout) findViewById(R.id.rootView);
			FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) ln.getLayoutParams();
			flp.setMargins(0,0,0,AppSharedPref.getNavigationBarMargin());
			ln.setLayoutParams(flp);
		}
	}

	@Override
	public void onResume() 
	{
		super.onResume();
	}
	
	private void initialiseViews()
	{
		LLList=(LinearLayout) findViewById(R.id.LLList);
		
		imgCancel=(TextView) findViewById(R.id.imgCancel);
		imgCancel.setText(getMessage(Feedback.this,"APP_Cancel"));
		imgCancel.setVisibility(View.VISIBLE);
		imgCancel.setOnClickListener(this);
		
		imgSave=(TextView) findViewById(R.id.imgSave);
		imgSave.setVisibility(View.INVISIBLE);
		
		// Looks up the same view id as imgSave, so imgSave and txtSubmit are one view. The
		// INVISIBLE set just above is replaced by VISIBLE here, and clicks on this view reach the
		// R.id.imgSave case in onClick.
		txtSubmit=(TextView) findViewById(R.id.imgSave);
		txtSubmit.setVisibility(View.VISIBLE);
		txtSubmit.setOnClickListener(this);
		txtSubmit.setText(getMessage(Feedback.this,"APP_Submit"));
		SetBackground(true,txtSubmit);
		
		TextView txtHeader=(TextView) findViewById(R.id.txtHeader);
		if(CommonFunctions.HasValue(header)) txtHeader.setText(header);
		else if(IS_Poll)txtHeader.setText(getMessage(Feedback.this, "APP_Session_Poll_title"));
		else txtHeader.setText(getMessage(Feedback.this, "APP_Session_Evaluation"));
		txtHeader.setVisibility(View.VISIBLE);
		
		changeFontSize(Feedback.this);
		
		App_evaluation_hint = getMessage(Feedback.this, "App_evaluation_hint");
		
		WSResponce responce=new WSResponce(this);
		WSRequest request=new WSRequest(Constants.WSUrl+"/GetData", "", runQue,WSResponce.METHOD_POST);
		String ParamString = CommonFunctions.getFeedbackParam(GetEventCode(),SessionCode,SurveyID);
		// Chooses the survey query: a poll with a session uses GetSessionPollSurvey, a poll
		// without a session uses GetSurvey, and any non-poll uses GetEvalSurvey. The event code,
		// session code and survey id travel in ParamString.
		String ReqString = CommonFunctions.getRequestBody((IS_Poll==true)?(CommonFunctions.HasValue(SessionCode)?getString(R.string.GetSessionPollSurvey):getString(R.string.GetSurvey)):getString(R.string.GetEvalSurvey), "", ParamString);
		request.SetUploadJsonResponce(true);
		request.AddParameters("request body", ReqString);
		responce.AddRequest(request);
		// The request runs asynchronously. The form is built only later, when runQue is called
		// with the reply.
		responce.Start();
	}
	
	/**
	 * Paints a rounded (5 dp) background, brand colour when status is true and gray when false,
	 * and sets the view's enabled state to match.
	 */
	private void SetBackground(boolean status,View view)
	{
		GradientDrawable shape =  new GradientDrawable();
		shape.setColor((status)?Constants.Eventbrandcolor:Color.parseColor("#999999"));
		shape.setCornerRadius(CommonFunctions.convertDpToPixel(5,Feedback.this));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) view.setBackground(shape);
		else view.setBackgroundDrawable(shape);
		view.setEnabled(status);
	}
	
	/******  
	 * 	Bind all the questions from xml parser 
	 * **********/
	void BindQuestions()
	{
		int i = 0;
		CommonFunctions.convertDpToPixel(5, Feedback.this);
		// Shared layout params (raw pixel margins 20, 10, 10, 20) for question text, radio groups,
		// comment boxes and date fields.
		LinearLayout.LayoutParams imp_params=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imp_params.setMargins(20, 10, 10, 20);
		
		LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.setMargins(LR_Margin, LR_Margin, LR_Margin, LR_Margin);
		SurveyQuestions prevShown = null;
		// Builds cards only for questions that pass the speaker filter below. onClick and
		// isAnswerMandatoryQues repeat the same filter so their running index lands on the
		// matching card; changing the filter in one place alone would pair answers with the wrong
		// questions.
		for (SurveyQuestions surveyQuestions : Questions) 
		{
			LinearLayout child=new LinearLayout(Feedback.this);
			child.setOrientation(LinearLayout.VERTICAL);
			child.setLayoutParams(params2);
			
			// speaker questions without a speaker name are not shown
			if(!surveyQuestions.REPEAT_FOR_SPEAKERS || CommonFunctions.HasValue(surveyQuestions.SPEAKER_NAME))
			{
				// a question repeated for several speakers shows its text only once
				boolean add_flag = !surveyQuestions.REPEAT_FOR_SPEAKERS || prevShown == null || prevShown.QUESTION_ID != surveyQuestions.QUESTION_ID;
				
				if(add_flag)
				{
					LinearLayout quesLayout=new LinearLayout(Feedback.this);
					quesLayout.setLayoutParams(imp_params);
					TextView txtQuestion=CommonFunctions.getCoustomTextviewRegular(Feedback.this);
					txtQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
					// Html.fromHtml renders markup in the question text, and a trailing asterisk
					// marks a mandatory question.
					txtQuestion.setText(Html.fromHtml(surveyQuestions.QUESTION+ ((surveyQuestions.MANDATORY == true)?"*":"")));
					
					txtQuestion.setId(R.id.txtQuestion);
					txtQuestion.setTextColor(getResources().getColor(R.color.black));
					quesLayout.addView(txtQuestion);
					child.addView(quesLayout);
				}
				
				if(surveyQuestions.REPEAT_FOR_SPEAKERS)
				{
					TextView speaker=CommonFunctions.getCoustomTextviewbold(Feedback.this);
					speaker.setText(surveyQuestions.SPEAKER_NAME);
					LinearLayout.LayoutParams params4=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					params4.setMargins(35, 10, 10, 20);
					speaker.setLayoutParams(params4);
					speaker.setId(R.id.txtQuestion);
					speaker.setTextColor(getResources().getColor(R.color.textColor));
					child.addView(speaker);
				}
				
				boolean bchoice = false;
				// A Text question counts as multiple choice only when CHOICE_EXISTS is set and
				// CHOICE is non-empty.
				if((surveyQuestions.CHOICE_EXISTS==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true)) bchoice=true;
				else bchoice=false;
				
				// QUESTION_TYPE is matched ignoring case and must not be null. A type matching
				// none of the branches still gets a card holding only the question text.
				if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Text") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo"))
				{
					// Text with choices gets radio buttons only, Text without choices gets a
					// comment box only, and combo gets radio buttons followed by a comment box.
					if((bchoice==true) || (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")))
					{
						if(CommonFunctions.HasValue(surveyQuestions.CHOICE) && CommonFunctions.HasValue(surveyQuestions.CHOICE_ID))
						{
							// create the RadioGroup
							RadioGroup rg = new RadioGroup(this);
							rg.setLayoutParams(imp_params);

							// Labels and ids are split on "|" and read by the same index, so
							// CHOICE_ID needs at least as many pieces as CHOICE. For example
							// "Yes|No" with "4|5" gives two buttons with view ids 4 and 5 and tags
							// "4" and "5".
							String rdButtons[] = surveyQuestions.CHOICE.split("\\|",0);
							String rdButtonsValues[] = surveyQuestions.CHOICE_ID.split("\\|");
							for(int k = 0;k<rdButtons.length;k++)
							{
								// Empty labels are skipped, but k still advances, so the label at
								// index k keeps the id at index k.
								if(CommonFunctions.HasValue(rdButtons[k])==true)
								{
									RadioButton rb=new RadioButton(this);
									// The button's view id comes from the choice id, which must
									// parse as an integer or parseInt throws. The tag keeps the
									// same value as a string, and the answer is read from the tag.
									rb.setId(Integer.parseInt(rdButtonsValues[k]));
									rb.setText(rdButtons[k]);
									// The default radio circle is removed, and each option is
									// drawn as a full-width tile whose background and text colours
									// follow its checked state.
									rb.setButtonDrawable(null);
									rb.setBackgroundResource(R.drawable.cb_selector);
									
									int[][] states = new int[][] {
						                    new int[] { -android.R.attr.state_checked }, // unchecked
						                    new int[] {  android.R.attr.state_checked }  // checked
							        };
									
									int[] colors = new int[] {
                                          Color.parseColor("#E6E6E6"),
										 Constants.Eventbrandcolor
							        };
									int txtcolors[] = new int[] {
                          Color.BLACK,
                             Color.WHITE
									};
									
									ColorStateList textColorStateList = new ColorStateList(states, txtcolors);
									rb.setTextColor(textColorStateList);
									rb.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.regular)));
									
									rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
									
									ColorStateList colorStateList = new ColorStateList(states, colors);
									rb.setBackgroundTintList(colorStateList);
									
									rb.setPadding(0, TB_Padding, 0, TB_Padding);
									
									rb.setTag(rdButtonsValues[k]);
									rb.setGravity(Gravity.CENTER_HORIZONTAL);
									RadioGroup.LayoutParams rbParams=new RadioGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
									rbParams.setMargins(0, 0, 0, LR_Margin);
									rg.addView(rb,rbParams);
								}
								
							}
							rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
							
								@Override
								public void onCheckedChanged(RadioGroup group, int checkedId) {
									hideKeyboard();
									checkSubmitBtnStatus();
									View rb = group.findViewById(group.getCheckedRadioButtonId());
									// The group's parent is the question's inner layout. For a
									// combo question its last child is the comment box, added
									// after the radio group.
									LinearLayout chck=(LinearLayout)group.getParent();
									// the comment box is only editable when the last choice is selected
									if(chck.getChildAt(chck.getChildCount()-1) instanceof EditText)
									{
										EditText et=(EditText) chck.getChildAt(chck.getChildCount()-1);
										// Only the last button, by position in the group, enables
										// the comment box. Picking any other button clears and
										// disables it. Before any pick the box stays enabled.
										if(group.indexOfChild(rb)==group.getChildCount()-1)
										{
											et.setEnabled(true);
										}
										else 
										{
											et.setText("");
											et.setEnabled(false);
										}
									}
								}
							});
							
							child.addView(rg,imp_params);
						}
					}
					
					if((bchoice==false) || (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")))
					{
						CustomEditText comment=new CustomEditText(Feedback.this);
						comment.setHint(App_evaluation_hint);
						comment.setSingleLine(false);
						comment.setBackgroundResource(R.drawable.rounded_border_chk);
						comment.setLines(4);
						comment.setGravity(Gravity.TOP);
						comment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						// The extra left padding (26 dp) sets the typing start inside the rounded
						// border.
						comment.setPadding(CommonFunctions.convertDpToPixel(26, Feedback.this), LR_Margin,LR_Margin,LR_Margin);
						comment.setTextColor(getResources().getColor(R.color.black));
						child.addView(comment, imp_params);
						
						comment.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								checkSubmitBtnStatus();
								
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								
							}
							
							@Override
							public void afterTextChanged(Editable s) {
								
							}
						});
					}
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("M_Text"))
				{
					// Check boxes are built only when choices and ids are both present. Otherwise
					// an M_Text card has no input, and its answer stays empty.
					if((bchoice==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true) && CommonFunctions.HasValue(surveyQuestions.CHOICE_ID))
					{
						LinearLayout check=new LinearLayout(Feedback.this);
						// This id lets onClick and isAnswerMandatoryQues find the check box
						// container with findViewById inside the card.
						check.setId(R.id.llCheck);
						check.setOrientation(LinearLayout.VERTICAL);
						check.setLayoutParams(params2);
						check.setBackgroundResource(R.drawable.rounded_border_chk);
						String chkButtons[]=surveyQuestions.CHOICE.split("\\|");
						String chkButtonsValues[] = surveyQuestions.CHOICE_ID.split("\\|");
						for (int j = 0; j < chkButtons.length; j++) 
						{
							if(CommonFunctions.HasValue(chkButtons[j])==true)
							{
								CheckBox cb=new CheckBox(this);
								LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
								params3.setMargins(LR_Margin, LR_Margin, LR_Margin, LR_Margin);
								cb.setLayoutParams(params3);
								cb.setGravity(Gravity.TOP);
								cb.setText(chkButtons[j]);
								cb.setChecked(false);
								// Each box's tag holds the choice id at the same index as its
								// label, and the submitted answer is built from these tags.
								cb.setTag(chkButtonsValues[j]);
								cb.setTextColor(getResources().getColor(R.color.black));
								cb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								cb.setTypeface(Typeface.createFromAsset(getAssets(),getString(R.string.regular)));
								
								int[][] states = new int[][] {
					                    new int[] { -android.R.attr.state_checked }, // unchecked
					                    new int[] {  android.R.attr.state_checked }  // checked
						        };
								
								int[] colors = new int[] {
										getResources().getColor(R.color.label_color),
										Constants.Eventbrandcolor
						        };
								
								ColorStateList colorStateList = new ColorStateList(states, colors);
								cb.setButtonDrawable(R.drawable.ic_checkbox_selector);
								cb.setButtonTintList(colorStateList);
								cb.setPadding(30, 0, 50, 0);
								
								check.addView(cb);
								cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
									
									@Override
									public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
										checkSubmitBtnStatus();
										
									}
								});
								
							}
						}
						child.addView(check);
					}
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Number") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Rating"))
				{
					CustomRatingBar rateusbar = new CustomRatingBar(Feedback.this, Constants.Eventbrandcolor);
					// Ratings run from 1 to 5. A count of 0 means not answered, because the
					// readers only accept counts above 0.
					rateusbar.setMaxCount(5);
					rateusbar.setSpace(CommonFunctions.convertDpToPixel(30, Feedback.this));
					LinearLayout.LayoutParams mParamsRB = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					mParamsRB.gravity = Gravity.CENTER;
					mParamsRB.setMargins(20, 10, 10, 30);
					rateusbar.setLayoutParams(mParamsRB);
					child.addView(rateusbar);

					rateusbar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {
						@Override
						public void onChange(CustomRatingBar ratingBar, int pastCount, int presentCount) {
							checkSubmitBtnStatus();
						}
					});
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("date"))
				{
					CustomEditText date=new CustomEditText(Feedback.this);
					date.setSingleLine(true);
					// Not focusable so the keyboard never opens. The value comes only from the date
					// picker through the click listener.
					date.setFocusable(false);
					date.setBackgroundResource(R.drawable.rounded_edittext);
					date.setTextColor(getResources().getColor(R.color.textColor));
					LinearLayout.LayoutParams params3=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					params3.setMargins(5, 5, 5, 5);
					date.setPadding(LR_Margin, LR_Margin, LR_Margin, LR_Margin);
					// The placeholder text is set before the TextWatcher below is attached, so it
					// does not trigger a submit check. The answer is read from the tag, not from
					// this text.
					date.setText(getMessage(Feedback.this,"APP_Select_date"));
					date.setTypeface(Typeface.DEFAULT_BOLD);
					date.setGravity(Gravity.CENTER);
					date.setLayoutParams(imp_params);
					date.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							int mYear,mMonth,mDay; 
							Calendar cal=Calendar.getInstance();
							
							
							txtDate = ((EditText)v);
							// The tag holds the last picked date string and the text shows the
							// same value. Before any pick, no tag is set,
							// so a missing tag is read as an empty value.
							String value=txtDate.getTag()==null?"":txtDate.getTag().toString();
							// When a date was already picked, the picker reopens on it, parsed
							// with getCurrentDateFormat(), the format the stored value is written with.
							cal.setTime(CommonFunctions.HasValue(value)?CommonFunctions.convertStringToDate(getCurrentDateFormat(), value):new Date());
							
							mYear = cal.get(Calendar.YEAR);
							mMonth = cal.get(Calendar.MONTH);
							mDay = cal.get(Calendar.DAY_OF_MONTH);
							DatePickerDialog datePickerDialog=new DatePickerDialog(Feedback.this, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
								
								@Override
								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// The calendar starts from the current moment and only year,
									// month and day are replaced. Just the date part reaches the
									// string, through getCurrentDateFormat().
									Calendar calendar=Calendar.getInstance();
									calendar.set(Calendar.YEAR,year);
									calendar.set(Calendar.MONTH, monthOfYear);
									calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									
									String Date=CommonFunctions.convertDateToString(getCurrentDateFormat(), calendar.getTime());
									// The tag is set before the text, so by the time the
									// TextWatcher's submit check runs, the tag already holds the
									// new date and counts as an answer.
									txtDate.setTag(Date);
									txtDate.setText(Date);
								}
							}, mYear, mMonth, mDay);
							datePickerDialog.show();
						}
					});
					
					child.addView(date, imp_params);
					
					date.addTextChangedListener(new TextWatcher() {
						
						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							checkSubmitBtnStatus();
							
						}
						
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							
						}
						
						@Override
						public void afterTextChanged(Editable s) {
							
						}
					});
				}
				
				// Each shown question becomes exactly one card added to LLList in list order. This
				// is the one-to-one mapping the card index in onClick and isAnswerMandatoryQues
				// depends on.
				MaterialCardView card=new MaterialCardView(new ContextThemeWrapper(Feedback.this, R.style.materialCardView));
				LinearLayout.LayoutParams prms = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				prms.setMargins(LR_Margin, TB_Margin, LR_Margin, LR_Margin);
				card.setLayoutParams(prms);
				card.addView(child);
				card.setRadius(cardRadius);
				card.setCardElevation(TB_Margin);
				LLList.addView(card);
				// Updated only for shown questions, so a filtered-out row does not break the
				// grouping of repeated speaker questions.
				prevShown = surveyQuestions;
				i++;
			}
		}
		
	}

	/***** 
	 * Builds a gray horizontal divider line
	 ****/
	@Override
	public View addVerticleLine(Context con)
	{
		LinearLayout lin=new LinearLayout(con);
		lin.setOrientation(LinearLayout.VERTICAL);
		// The strip is full width and 7 dp tall, filled with a light gray.
		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,CommonFunctions.convertDpToPixel(7,Feedback.this));
		lin.setLayoutParams(param);
		lin.setBackgroundColor(Color.parseColor("#F2F1F4"));
		return lin;
	}

	/*****
	 * Click listener
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgCancel:
			finish();
			break;
		case R.id.imgSave:
			String itemCode=GetEventCode();
			// The item code is the event code, with "/" and the session code appended when there
			// is a session. For example, event EV1 with session S22 gives "EV1/S22".
			if(CommonFunctions.HasValue(SessionCode))itemCode=itemCode+"/"+SessionCode;

			// Starts at -1 and is increased only for questions that pass the same speaker filter
			// as BindQuestions, so it matches the card's position in LLList.
			int j1=-1;
			boolean atLeast1ansFlag=false,mandatoryQuestionCompleted=true;
			
			String user_ID=GetUserID();
			String Request="<ROOT>";
			for (SurveyQuestions surveyQuestions : Questions) 
			{
				if(surveyQuestions.REPEAT_FOR_SPEAKERS)
				{
					boolean add = true;
					if (!CommonFunctions.HasValue(surveyQuestions.SPEAKER_NAME)) add = false;
					if (add == false) {
						continue;
					}
				}
				j1++;
				MaterialCardView card=(MaterialCardView) LLList.getChildAt(j1);
				String Answers="";
				if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Text") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo"))
				{
					if(((surveyQuestions.CHOICE_EXISTS==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true)) || (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")))
					{
						LinearLayout layout=(LinearLayout) card.getChildAt(0);
						for(int k=0;k<layout.getChildCount();k++)
						{
							if(layout.getChildAt(k) instanceof RadioGroup)
							{
								RadioGroup rdButtons=(RadioGroup) layout.getChildAt(k);
								View rb = rdButtons.findViewById(rdButtons.getCheckedRadioButtonId());
								if (rb != null) {
									// A choice answer is the selected button's tag. For a combo
									// question, "|" and the XML-encoded comment follow it. For
									// example, tag "3" with comment "late" gives "3|late", and an
									// empty comment gives "3|".
									Answers = rb.getTag().toString();
									if (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")) {
										Answers += "|";
										if (layout.getChildAt(layout.getChildCount() - 1) instanceof EditText)
											Answers += CommonFunctions.encodeXmlAttribute(((EditText) layout.getChildAt(layout.getChildCount() - 1)).getText().toString());
									}
								}
								// Stops at the first radio group because each card holds at most
								// one.
								break;
							}
						}
					}
					else 
					{
						LinearLayout layout=(LinearLayout) card.getChildAt(0);
						for(int k=0;k<layout.getChildCount();k++)
						{
							if(layout.getChildAt(k) instanceof EditText)
							{
								EditText comment=(EditText) layout.getChildAt(k);
								Answers=CommonFunctions.encodeXmlAttribute(comment.getText().toString());
								break;
							}
						}
					}
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("M_Text"))
				{
					if((surveyQuestions.CHOICE_EXISTS==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true))
					{
						LinearLayout layout=(LinearLayout) card.getChildAt(0);
						LinearLayout chkLayout=(LinearLayout) layout.findViewById(R.id.llCheck);
						for(int l=0;l<chkLayout.getChildCount();l++)
						{
							if(chkLayout.getChildAt(l) instanceof CheckBox)
							{
								CheckBox chk=(CheckBox) chkLayout.getChildAt(l);
								if(chk.isChecked() == true)
								{
									Answers += chk.getTag() + "|";
								}
							}
						}
						// Checked tags are joined with a trailing "|", which is then cut off. For
						// example, tags 2 and 5 give "2|5|" and then "2|5"; with nothing checked
						// the answer stays empty.
						if(CommonFunctions.HasValue(Answers) && Answers.contains("|")) Answers=Answers.substring(0, Answers.lastIndexOf('|'));
					}
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Number") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Rating"))
				{
					LinearLayout layout=(LinearLayout) card.getChildAt(0);
					for(int k=0;k<layout.getChildCount();k++)
					{
						if(layout.getChildAt(k) instanceof CustomRatingBar)
						{
							CustomRatingBar rateusbar=(CustomRatingBar) layout.getChildAt(k);
							if(rateusbar.getCount() > 0 ) Answers=rateusbar.getCount()+"";
							break;
						}
					}
				}
				else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("date"))
				{
					LinearLayout layout=(LinearLayout) card.getChildAt(0);
					for(int k=0;k<layout.getChildCount();k++)
					{
						  if(layout.getChildAt(k) instanceof EditText)
						  {
							  EditText date=(EditText) layout.getChildAt(k);
							  // The date answer comes only from the tag, which is set by the
							  // picker, so the placeholder text never counts as an answer.
							  if ((date.getTag() != null)) Answers=date.getTag().toString();
						  }
					}
				}
				
				// An empty answer to a mandatory question fails the whole submit. Any non-empty
				// answer, mandatory or not, sets the at-least-one flag.
				if((CommonFunctions.HasValue(Answers)==false) && (surveyQuestions.MANDATORY==true))
				{
					mandatoryQuestionCompleted=false;
				}
				else if(CommonFunctions.HasValue(Answers))atLeast1ansFlag=true;
				// Only answered questions add an ITEM, so unanswered optional questions are left
				// out of the request entirely.
				if(CommonFunctions.HasValue(Answers))
				{
					Request+="<ITEM>";
					if (CommonFunctions.HasValue(surveyQuestions.SPEAKER_ID))
						Request += "<SUB_CODE>" + CommonFunctions.decodeSpecialChars(surveyQuestions.SPEAKER_ID.equalsIgnoreCase("0") ? "" : surveyQuestions.SPEAKER_ID) + "</SUB_CODE>";
					Request+="<QUESTION_ID>"+CommonFunctions.decodeSpecialChars(Integer.toString(surveyQuestions.QUESTION_ID))+"</QUESTION_ID>";
					Request+="<ITEM_CODE>"+ CommonFunctions.decodeSpecialChars(itemCode)+"</ITEM_CODE>";
					Request+="<SURVEY_ID>"+ CommonFunctions.decodeSpecialChars(SurveyID)+"</SURVEY_ID>";
					Request+="<ID>"+ CommonFunctions.decodeSpecialChars(user_ID)+"</ID>";
					Request+="<ANSWER>"+ CommonFunctions.decodeSpecialChars(Answers)+"</ANSWER>";
					Request+="</ITEM>";
				}
			}
			Request+="</ROOT>";
			// Checked in this order: first every mandatory question must be answered, then at
			// least one answer must exist. Only when both hold is the request sent.
			if(mandatoryQuestionCompleted==true)
			{
				if(atLeast1ansFlag==true)
				{
					WSResponce responce=new WSResponce(this);
					WSRequest request=new WSRequest(Constants.WSUrl+"/InsertUpdateRecord", "", runSave,WSResponce.METHOD_POST);
					// The XML built above is passed as the last argument of getRequestBody, and
					// runSave handles the reply.
					String ReqString = CommonFunctions.getRequestBody(getString(R.string.SaveSurveyAns), "", "", Request);
					request.SetUploadJsonResponce(true);
					request.AddParameters("request body", ReqString);
					responce.AddRequest(request);
					responce.Start();
				}
				else ShowAlert(getMessage(Feedback.this,"APP_One_Ans_Required"));
			}
			else ShowAlert(getMessage(Feedback.this,"FeedbackMandatory"));
			break;
		default:
			break;
		}
	}
	
	/*********
	 * Runs after the questions response arrives:
	 * parses it, builds the layout and shows it on screen
	 **********/
	RunnableResponse runQue=new RunnableResponse() {
		
		@Override
		public void run() {
			
			// A reply that is empty or contains an ERROR_MESSAGE element hides the submit button
			// and builds no form.
			if(CommonFunctions.HasValue(Response) && Response.contains("<ERROR_MESSAGE>")==false)
			{
				Questions =new SurveyQuestionsParser(Response).GetList();
				// BindQuestions appends to LLList without clearing it, so it expects LLList to
				// start empty.
				BindQuestions();
				changeFontSize(LLList);
				txtSubmit.setVisibility(View.VISIBLE);
			
				// Sets the starting state: with no answers given, submit is disabled, whether or
				// not the survey has mandatory questions.
				checkSubmitBtnStatus();
			}
			else txtSubmit.setVisibility(View.GONE);
		}
	};
	

	/**
	 * Submit stays visible but turns half transparent and disabled until isAnswerMandatoryQues
	 * allows sending.
	 */
	private void checkSubmitBtnStatus() {
		if(isAnswerMandatoryQues()) {
			txtSubmit.setTextColor(getResources().getColor(R.color.white));
			txtSubmit.setAlpha(1.0f);
			txtSubmit.setEnabled(true);
		}else{
			txtSubmit.setTextColor(getResources().getColor(R.color.white));
			txtSubmit.setAlpha(0.5f);
			txtSubmit.setEnabled(false);
		}
	}
	/**
	 * Rereads every card the same way onClick does. If any shown question is mandatory, the result
	 * is whether all mandatory ones are answered; otherwise it is whether at least one is
	 * answered. For example, two optional questions with one rating given returns true.
	 */
	private boolean isAnswerMandatoryQues(){
		boolean atLeast1ansFlag = false, mandatoryQuestionCompleted = true;
		int index = -1, isMandatory = 0;
		for (SurveyQuestions surveyQuestions : Questions) 
		{
			if(surveyQuestions.REPEAT_FOR_SPEAKERS)
			{
				boolean add = true;
				if (!CommonFunctions.HasValue(surveyQuestions.SPEAKER_NAME)) add = false;
				if (add == false) {
						continue;
				}
			}
			
			// Kept in step with BindQuestions by skipping the same speaker rows, so each question
			// reads its own card.
			index++;
			MaterialCardView card=(MaterialCardView) LLList.getChildAt(index);
			String Answers="";
			if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Text") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo"))
			{
				if(((surveyQuestions.CHOICE_EXISTS==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true)) || (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")))
				{
					LinearLayout layout=(LinearLayout) card.getChildAt(0);
					for(int k=0;k<layout.getChildCount();k++)
					{
						if(layout.getChildAt(k) instanceof RadioGroup)
						{
							RadioGroup rdButtons=(RadioGroup) layout.getChildAt(k);
							View rb = rdButtons.findViewById(rdButtons.getCheckedRadioButtonId());
							if (rb != null) {
								Answers = rb.getTag().toString();
								// For a combo question, any selected button already makes the
								// answer non-empty through its tag, so the comment text does not
								// affect whether submit is enabled.
								if (surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("combo")) {
									Answers += "|";
									if(rdButtons.indexOfChild(rb)==rdButtons.getChildCount()-1)
									if (layout.getChildAt(layout.getChildCount() - 2) instanceof EditText)
										Answers += CommonFunctions.encodeXmlAttribute(((EditText) layout.getChildAt(layout.getChildCount() - 2)).getText().toString());
								}
							}
							break;
						}
					}
				}
				else 
				{
					LinearLayout layout=(LinearLayout) card.getChildAt(0);
					for(int k=0;k<layout.getChildCount();k++)
					{
						if(layout.getChildAt(k) instanceof EditText)
						{
							EditText comment=(EditText) layout.getChildAt(k);
							Answers=CommonFunctions.encodeXmlAttribute(comment.getText().toString());
							break;
						}
					}
				}
			}
			else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("M_Text"))
			{
				if((surveyQuestions.CHOICE_EXISTS==true) && (CommonFunctions.HasValue(surveyQuestions.CHOICE)==true))
				{
					LinearLayout layout=(LinearLayout) card.getChildAt(0);
					LinearLayout chkLayout=(LinearLayout) layout.findViewById(R.id.llCheck);
					for(int l=0;l<chkLayout.getChildCount();l++)
					{
						if(chkLayout.getChildAt(l) instanceof CheckBox)
						{
							CheckBox chk=(CheckBox) chkLayout.getChildAt(l);
							if(chk.isChecked() == true)
							{
								Answers += chk.getTag() + "|";
							}
						}
					}
					if(CommonFunctions.HasValue(Answers) && Answers.contains("|")) Answers=Answers.substring(0, Answers.lastIndexOf('|'));
				}
			}
			else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Number") || surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("Rating"))
			{
				LinearLayout layout=(LinearLayout) card.getChildAt(0);
				for(int k=0;k<layout.getChildCount();k++)
				{
					if(layout.getChildAt(k) instanceof CustomRatingBar)
					{
						CustomRatingBar rateusbar=(CustomRatingBar) layout.getChildAt(k);
						if(rateusbar.getCount() > 0 )Answers=rateusbar.getCount()+"";
						break;
					}
				}
			}
			else if(surveyQuestions.QUESTION_TYPE.equalsIgnoreCase("date"))
			{
				LinearLayout layout=(LinearLayout) card.getChildAt(0);
				for(int k=0;k<layout.getChildCount();k++)
				{
					if(layout.getChildAt(k) instanceof EditText)
					{
						EditText date=(EditText) layout.getChildAt(k);
						if ((date.getTag() != null)) Answers=date.getTag().toString();
					}
				}
			}
			
			if((CommonFunctions.HasValue(Answers)==false) && (surveyQuestions.MANDATORY==true))
			{
				mandatoryQuestionCompleted=false;
			}
			else if(CommonFunctions.HasValue(Answers))atLeast1ansFlag=true;
			// Records whether the survey has any shown mandatory question, which decides which of
			// the two rules is returned below.
			if(surveyQuestions.MANDATORY) isMandatory = 1;
		}

		if(isMandatory == 1) return mandatoryQuestionCompleted;
		else return atLeast1ansFlag;
	}
	
	RunnableResponse runSave=new RunnableResponse() {
		
		@Override
		public void run() {
			boolean success=false;
			if(CommonFunctions.HasValue(Response))
			{
				// The RESPONSE field is kept in Points and matched ignoring case. Any value
				// containing "success" counts as success, and anything else, or an empty reply,
				// shows the failure alert.
				Points = CommonFunctions.GetFieldFromXML(Response, "RESPONSE");
				String result = CommonFunctions.convertStringToLowerCase(Points);
				success = result.contains("success");

				if(success) {
					final CustomDialog dialog = new CustomDialog();
					dialog.showAlert(Feedback.this,
							CommonActivity.getMessage(Feedback.this, "alertTitle"),
							CommonActivity.getMessage(Feedback.this, "FeedbackSuccess"),
							CommonActivity.getMessage(Feedback.this, "APP_OK"),
							new CustomDialog.AlertButtonListener() {
								@Override
								public void onPositiveButtonClick(Dialog dialog) {
									dialog.dismiss();
									// The raw RESPONSE text goes back to the caller as the
									// "Points" extra with RESULT_OK, and only after the user
									// dismisses the success dialog.
									Intent intent = new Intent(Feedback.this, HomeScreen.class);
									intent.putExtra("Points", Points);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
				}
				else ShowAlert(getMessage(Feedback.this,"FeedbackFailed"));
			}
			else ShowAlert(getMessage(Feedback.this,"FeedbackFailed"));
		}
	};

	@Override
    public void updateAnalytics() {
        String item_code = "";
        String menu_code = "";
        // With a session, the row is logged under SESSION as POLL or EVALUATION with the session
        // code as item code. Without one, it is logged under EVENT DASHBOARD as EVALUATION with an
        // empty item code. The menu code is SurveyID in both cases.
        String category = CommonFunctions.HasValue(SessionCode)?"SESSION":"EVENT DASHBOARD";
        String menu_name = CommonFunctions.HasValue(SessionCode)?(IS_Poll?"POLL":"EVALUATION"):"EVALUATION";
        if(CommonFunctions.HasValue(SessionCode)){
            item_code = SessionCode;
            menu_code = SurveyID;
        }
        else{menu_code=SurveyID;}

        AnalyticsDB db = new AnalyticsDB(this);
        db.InsertAnalytics("EVENT"
                , category
                , GetEventCode()
                , item_code
                , menu_name
                , menu_code
                , CommonFunctions.getGMTDate("yyyy-MM-dd'T'HH:mm:ss")
                , ""
                , (CommonFunctions.HasValue(Constants.selected_source)?Constants.selected_source:"")
                , ""
                , "", header);
        // The database helper is opened for this single insert and closed right after.
        db.close();
    }
	
}
