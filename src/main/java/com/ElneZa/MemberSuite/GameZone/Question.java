/*
 * Shows one quiz question with one button per choice, and reports which choices are checked.
 * newInstence puts the question and the review flag in the arguments. onCreateView reads them
 * back. onViewCreated splits the "|" lists into the choices and choiceIds arrays and builds one
 * CompoundButton per pair, tagging each button with its id. getSelectedChoice then reads those
 * tags from choiceButtons. All three steps share the same arrays and list, which are filled only
 * once the view exists.
 */
package com.ElneZa.MemberSuite.GameZone;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ElneZa.MemberSuite.R;
import com.ElneZa.MemberSuite.bean.SurveyQuestions;
import com.ElneZa.MemberSuite.utility.CommonFunctions;
import com.ElneZa.MemberSuite.utility.MainFragment;

import java.util.ArrayList;

/**
 * One quiz question inside QuizHome: the question text and its choices (CHOICE and CHOICE_ID are
 * "|" separated lists). "M_Text" questions take several choices (check boxes), the others one
 * (radio buttons). getSelectedChoice gives the chosen CHOICE_ID(s), "|" joined, or null. In review
 * mode (after submitting) the choices are read-only, the user's answer is checked and the correct
 * choice (CORRECT_CHOICE) is shown in green, a wrong answer in red.
 */
public class Question extends MainFragment {

    /**
     * Null until onCreateView reads the arguments. onViewCreated draws nothing while it is null.
     */
    private SurveyQuestions question;
    private boolean showAnswer = false;
    /**
     * choices and choiceIds are parallel by index. They stay empty unless both CHOICE and
     * CHOICE_ID have a value.
     */
    private String[] choices = new String[0];
    private String[] choiceIds = new String[0];
    /**
     * Buttons in display order. getSelectedChoice joins their tags in this order.
     */
    private final ArrayList<CompoundButton> choiceButtons = new ArrayList<>();

    /**
     * Returns this same instance with the arguments set. It must be called before the fragment is
     * added, since only onCreateView reads the arguments.
     */
    public Question newInstence(boolean showAnswer, SurveyQuestions question) {
        Bundle args = new Bundle();
        args.putBoolean("ShowAns", showAnswer);
        args.putSerializable("Question", question);
        setArguments(args);
        return this;
    }

    @Override
    public void performOncreate() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            showAnswer = getArguments().getBoolean("ShowAns", false);
            question = (SurveyQuestions) getArguments().getSerializable("Question");
        }
        View view = inflater.inflate(R.layout.quiz_question, null);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (question == null)
            return;

        TextView txtQuestion = view.findViewById(R.id.txt_quiz_question);
        // The "*" for a mandatory question is appended before Html.fromHtml, so it is rendered
        // together with the question's HTML.
        txtQuestion.setText(Html.fromHtml(getValueIfNotNull(question.QUESTION) + (question.MANDATORY ? "*" : "")));

        if (CommonFunctions.HasValue(question.CHOICE) && CommonFunctions.HasValue(question.CHOICE_ID)) {
            choices = question.CHOICE.split("\\|");
            choiceIds = question.CHOICE_ID.split("\\|");
        }
        boolean multiple = "M_Text".equalsIgnoreCase(question.QUESTION_TYPE);
        // The saved answer is read only in review mode, so outside review every button starts
        // unchecked.
        String answered = showAnswer ? getValueIfNotNull(question.Answer) : "";
        String correct = getValueIfNotNull(question.CORRECT_CHOICE);

        RadioGroup radioGroup = view.findViewById(R.id.rg_quiz_choices);
        LinearLayout llChecks = view.findViewById(R.id.ll_quiz_choices);
        // Both containers and the list are cleared first, so drawing the view again does not
        // duplicate buttons or leave stale ones in choiceButtons.
        radioGroup.removeAllViews();
        llChecks.removeAllViews();
        choiceButtons.clear();

        // Extra entries on either side are dropped. For example, 4 choices and 3 ids give 3
        // buttons.
        int count = Math.min(choices.length, choiceIds.length);
        for (int i = 0; i < count; i++) {
            CompoundButton button = multiple ? new CheckBox(getContext()) : new RadioButton(getContext());
            // Each button gets a fresh id so the RadioGroup can track which one is checked and
            // keep at most one checked.
            button.setId(View.generateViewId());
            button.setText(Html.fromHtml(choices[i]));
            // The tag carries the CHOICE_ID. getSelectedChoice returns tags, never the shown text.
            button.setTag(choiceIds[i]);
            if (multiple)
                llChecks.addView(button);
            else
                radioGroup.addView(button);
            choiceButtons.add(button);

            if (showAnswer) {
                boolean isAnswer = isInList(answered, choiceIds[i]);
                boolean isCorrect = isInList(correct, choiceIds[i]);
                button.setChecked(isAnswer);
                button.setEnabled(false);
                // Green is tested first, so a correct choice the user picked shows green. Only a
                // wrong pick shows red, and unpicked wrong choices keep their normal colour.
                if (isCorrect)
                    button.setTextColor(Color.parseColor("#2E7D32"));
                else if (isAnswer)
                    button.setTextColor(Color.parseColor("#C62828"));
            }
        }
        radioGroup.setVisibility(multiple ? View.GONE : View.VISIBLE);
        llChecks.setVisibility(multiple ? View.VISIBLE : View.GONE);
    }

    /**
     * Splits list on "|" and compares trimmed parts. For example, list "2| 5" with id "5" is true.
     * An empty list or id is always false.
     */
    private static boolean isInList(String list, String id) {
        if (!CommonFunctions.HasValue(list) || !CommonFunctions.HasValue(id))
            return false;
        for (String part : list.split("\\|")) {
            if (part.trim().equals(id.trim()))
                return true;
        }
        return false;
    }

    /**
     * @return the checked CHOICE_ID, several joined with "|", or null when nothing is checked
     */
    public String getSelectedChoice() {
        // For example, buttons tagged 2 and 5 checked, in that order, give "2|5". With none
        // checked the result stays null.
        String selected = null;
        for (CompoundButton button : choiceButtons) {
            if (button.isChecked()) {
                selected = selected == null ? button.getTag().toString() : selected + "|" + button.getTag().toString();
            }
        }
        return selected;
    }
}
