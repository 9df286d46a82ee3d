/*
 * Runs a 65-question quiz. Each answered RadioGroup stores a score from 1 to 5 in its answer field
 * and reveals the next question. The answers are then turned into nine percentage scores and one
 * result label. onCreate works out who is being tested, either the user or a family member named
 * by the "jiaren" extra, and that person's sex. It asks for sex first when it is unknown, then
 * wires every group to one shared listener. Question 36 has two variants, and sex decides both
 * which one is shown and which one is summed. Pressing btn_see runs onClick, which stores the
 * result, starts a background thread to save or send it, and opens TizhiDetailActivity before
 * closing this screen.
 */
package com.solvotra.yst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.text.util.TextBuilder;
import app.yst.ui.SearchMenuActivity;
import app.richtext.TextLinkUtil;
import app.db.JrDbHelper;

import java.util.Calendar;
import java.util.Objects;

/**
 * All quiz state lives in instance fields shared by the shared listener, onClick and setSex. These
 * run on the UI thread, apart from the upload threads, which only read values that were written
 * before they started.
 */
public class TizhiActivity extends SearchMenuActivity implements View.OnClickListener {
	/**
	 * One RadioGroup per question, bound in onCreate to layout ids r1 to r65. questionGroup36a and
	 * questionGroup36b are the two sex-specific variants of question 36, and the listener reveals
	 * only one of them.
	 */
	public RadioGroup questionGroup1, questionGroup2, questionGroup3, questionGroup4, questionGroup5, questionGroup6,
			questionGroup7, questionGroup8, questionGroup9, questionGroup10, questionGroup11, questionGroup12,
			questionGroup13, questionGroup14, questionGroup15, questionGroup16, questionGroup17, questionGroup18,
			questionGroup19, questionGroup20, questionGroup21, questionGroup22, questionGroup23, questionGroup24,
			questionGroup25, questionGroup26, questionGroup27, questionGroup28, questionGroup29, questionGroup30,
			questionGroup31, questionGroup32, questionGroup33, questionGroup34, questionGroup35, questionGroup36a,
			questionGroup36b, questionGroup37, questionGroup38, questionGroup39, questionGroup40, questionGroup41,
			questionGroup42, questionGroup43, questionGroup44, questionGroup45, questionGroup46, questionGroup47,
			questionGroup48, questionGroup49, questionGroup50, questionGroup51, questionGroup52, questionGroup53,
			questionGroup54, questionGroup55, questionGroup56, questionGroup57, questionGroup58, questionGroup59,
			questionGroup60, questionGroup61, questionGroup62, questionGroup63, questionGroup64, questionGroup65;
	/**
	 * Percentage scores for the nine dimensions, left null until onClick fills them. Each is (sum
	 * - count) / (count * 4) * 100, truncated toward zero, so a fully answered dimension lands
	 * between 0 and 100.
	 */
	public Integer typeScore1, typeScore2, typeScore3, typeScore4, typeScore5, typeScore6, typeScore7, typeScore8, typeScore9;
	/**
	 * Scrolled to the bottom by the listener when questions 65 and btn_see appear.
	 */
	public NestedScrollView scrollView;
	/**
	 * Shown only through the selsex picker, which onCreate displays when sex is unknown.
	 */
	public RadioButton sexButton1,sexButton2;
	/**
	 * An empty string means the test is for the user. Any other value names a family member and
	 * switches storage from SharedPreferences to JrDbHelper, and the endpoint from getuser to
	 * getjiaren.
	 */
	public String memberId = "";
	public String nickname = "";
	/**
	 * Passed unchanged to saveJrInfo when a family member is tested.
	 */
	public String avatar = "";
	/**
	 * Holds "女", "男" from setSex, whatever the extras or prefs supplied, or "" when unknown. Every
	 * check in this class tests only for "女", so any other non-empty value follows the 36b path.
	 */
	public String sex;
	/**
	 * Per-question scores, 0 until the question is answered and 1 to 5 afterwards. Questions 59 to
	 * 62, 64 and 65 store reversed scores. onClick sums these without checking completeness, so an
	 * unanswered question adds 0.
	 */
	public int answer1, answer2, answer3, answer4, answer5, answer6, answer7, answer8, answer9, answer10, answer11,
			answer12, answer13, answer14, answer15, answer16, answer17, answer18, answer19, answer20, answer21,
			answer22, answer23, answer24, answer25, answer26, answer27, answer28, answer29, answer30, answer31,
			answer32, answer33, answer34, answer35, answer36a, answer36b, answer37, answer38, answer39, answer40,
			answer41, answer42, answer43, answer44, answer45, answer46, answer47, answer48, answer49, answer50,
			answer51, answer52, answer53, answer54, answer55, answer56, answer57, answer58, answer59, answer60, answer61,
			answer62, answer63, answer64, answer65;
	/**
	 * Assigned only in onCreate when memberId is empty. onClick and setSex use it only under that
	 * same condition, so they never reach it while it is unset.
	 */
	public SharedPreferences prefs;

	/**
	 * onClick always replaces this with one of nine labels, because the highest sorted score
	 * always equals one of the eight scores it is matched against.
	 */
	public String constitutionType = "";

	/**
	 * A single listener serves all 66 groups and dispatches on the group's id. A new question
	 * therefore needs both a case here and a binding in onCreate, or its answer is never recorded.
	 */
	public RadioGroup.OnCheckedChangeListener checkedChangeListener =
		//选择事件
			new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Each case does two things. It makes the next group visible, which is how the
					// questions unfold one at a time, and it maps the checked button id to a
					// score. If the checked id matches no case, for example -1 when a group has no
					// selection, the stored answer keeps its earlier value.
					switch (group.getId()) {
					// Questions 1 to 7 are summed into total1 in onClick; choosing r1_3 stores 3
					// here.
					case R.id.r1:
						questionGroup2.setVisibility(View.VISIBLE);
						// Changing an earlier answer only overwrites its field. Groups that are
						// already revealed stay visible, because nothing in this listener ever
						// hides a group.
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r1_1:
							answer1 = 1;
							break;
						case R.id.r1_2:
							answer1 = 2;
							break;
						case R.id.r1_3:
							answer1 = 3;
							break;
						case R.id.r1_4:
							answer1 = 4;
							break;
						case R.id.r1_5:
							answer1 = 5;
							break;
						}
						break;
					case R.id.r2:
						questionGroup3.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r2_1:
							answer2 = 1;
							break;
						case R.id.r2_2:
							answer2 = 2;
							break;
						case R.id.r2_3:
							answer2 = 3;
							break;
						case R.id.r2_4:
							answer2 = 4;
							break;
						case R.id.r2_5:
							answer2 = 5;
							break;
						}
						break;
					case R.id.r3:
						questionGroup4.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r3_1:
							answer3 = 1;
							break;
						case R.id.r3_2:
							answer3 = 2;
							break;
						case R.id.r3_3:
							answer3 = 3;
							break;
						case R.id.r3_4:
							answer3 = 4;
							break;
						case R.id.r3_5:
							answer3 = 5;
							break;
						}
						break;
					case R.id.r4:
						questionGroup5.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r4_1:
							answer4 = 1;
							break;
						case R.id.r4_2:
							answer4 = 2;
							break;
						case R.id.r4_3:
							answer4 = 3;
							break;
						case R.id.r4_4:
							answer4 = 4;
							break;
						case R.id.r4_5:
							answer4 = 5;
							break;
						}
						break;
					case R.id.r5:
						questionGroup6.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r5_1:
							answer5 = 1;
							break;
						case R.id.r5_2:
							answer5 = 2;
							break;
						case R.id.r5_3:
							answer5 = 3;
							break;
						case R.id.r5_4:
							answer5 = 4;
							break;
						case R.id.r5_5:
							answer5 = 5;
							break;
						}
						break;
					case R.id.r6:
						questionGroup7.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r6_1:
							answer6 = 1;
							break;
						case R.id.r6_2:
							answer6 = 2;
							break;
						case R.id.r6_3:
							answer6 = 3;
							break;
						case R.id.r6_4:
							answer6 = 4;
							break;
						case R.id.r6_5:
							answer6 = 5;
							break;
						}
						break;
					case R.id.r7:
						questionGroup8.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r7_1:
							answer7 = 1;
							break;
						case R.id.r7_2:
							answer7 = 2;
							break;
						case R.id.r7_3:
							answer7 = 3;
							break;
						case R.id.r7_4:
							answer7 = 4;
							break;
						case R.id.r7_5:
							answer7 = 5;
							break;
						}
						break;
					// Question 8 opens the eight-question block, 8 to 15, that onClick sums into
					// total2.
					case R.id.r8:
						questionGroup9.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r8_1:
							answer8 = 1;
							break;
						case R.id.r8_2:
							answer8 = 2;
							break;
						case R.id.r8_3:
							answer8 = 3;
							break;
						case R.id.r8_4:
							answer8 = 4;
							break;
						case R.id.r8_5:
							answer8 = 5;
							break;
						}
						break;
					case R.id.r9:
						questionGroup10.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r9_1:
							answer9 = 1;
							break;
						case R.id.r9_2:
							answer9 = 2;
							break;
						case R.id.r9_3:
							answer9 = 3;
							break;
						case R.id.r9_4:
							answer9 = 4;
							break;
						case R.id.r9_5:
							answer9 = 5;
							break;
						}
						break;
					case R.id.r10:
						questionGroup11.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r10_1:
							answer10 = 1;
							break;
						case R.id.r10_2:
							answer10 = 2;
							break;
						case R.id.r10_3:
							answer10 = 3;
							break;
						case R.id.r10_4:
							answer10 = 4;
							break;
						case R.id.r10_5:
							answer10 = 5;
							break;
						}
						break;
					case R.id.r11:
						questionGroup12.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r11_1:
							answer11 = 1;
							break;
						case R.id.r11_2:
							answer11 = 2;
							break;
						case R.id.r11_3:
							answer11 = 3;
							break;
						case R.id.r11_4:
							answer11 = 4;
							break;
						case R.id.r11_5:
							answer11 = 5;
							break;
						}
						break;
					case R.id.r12:
						questionGroup13.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r12_1:
							answer12 = 1;
							break;
						case R.id.r12_2:
							answer12 = 2;
							break;
						case R.id.r12_3:
							answer12 = 3;
							break;
						case R.id.r12_4:
							answer12 = 4;
							break;
						case R.id.r12_5:
							answer12 = 5;
							break;
						}
						break;
					case R.id.r13:
						questionGroup14.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r13_1:
							answer13 = 1;
							break;
						case R.id.r13_2:
							answer13 = 2;
							break;
						case R.id.r13_3:
							answer13 = 3;
							break;
						case R.id.r13_4:
							answer13 = 4;
							break;
						case R.id.r13_5:
							answer13 = 5;
							break;
						}
						break;
					case R.id.r14:
						questionGroup15.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r14_1:
							answer14 = 1;
							break;
						case R.id.r14_2:
							answer14 = 2;
							break;
						case R.id.r14_3:
							answer14 = 3;
							break;
						case R.id.r14_4:
							answer14 = 4;
							break;
						case R.id.r14_5:
							answer14 = 5;
							break;
						}
						break;
					case R.id.r15:
						questionGroup16.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r15_1:
							answer15 = 1;
							break;
						case R.id.r15_2:
							answer15 = 2;
							break;
						case R.id.r15_3:
							answer15 = 3;
							break;
						case R.id.r15_4:
							answer15 = 4;
							break;
						case R.id.r15_5:
							answer15 = 5;
							break;
						}
						break;
					// Question 16 opens the block 16 to 22, summed into total3.
					case R.id.r16:
						questionGroup17.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r16_1:
							answer16 = 1;
							break;
						case R.id.r16_2:
							answer16 = 2;
							break;
						case R.id.r16_3:
							answer16 = 3;
							break;
						case R.id.r16_4:
							answer16 = 4;
							break;
						case R.id.r16_5:
							answer16 = 5;
							break;
						}
						break;
					case R.id.r17:
						questionGroup18.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r17_1:
							answer17 = 1;
							break;
						case R.id.r17_2:
							answer17 = 2;
							break;
						case R.id.r17_3:
							answer17 = 3;
							break;
						case R.id.r17_4:
							answer17 = 4;
							break;
						case R.id.r17_5:
							answer17 = 5;
							break;
						}
						break;
					case R.id.r18:
						questionGroup19.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r18_1:
							answer18 = 1;
							break;
						case R.id.r18_2:
							answer18 = 2;
							break;
						case R.id.r18_3:
							answer18 = 3;
							break;
						case R.id.r18_4:
							answer18 = 4;
							break;
						case R.id.r18_5:
							answer18 = 5;
							break;
						}
						break;
					case R.id.r19:
						questionGroup20.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r19_1:
							answer19 = 1;
							break;
						case R.id.r19_2:
							answer19 = 2;
							break;
						case R.id.r19_3:
							answer19 = 3;
							break;
						case R.id.r19_4:
							answer19 = 4;
							break;
						case R.id.r19_5:
							answer19 = 5;
							break;
						}
						break;
					case R.id.r20:
						questionGroup21.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r20_1:
							answer20 = 1;
							break;
						case R.id.r20_2:
							answer20 = 2;
							break;
						case R.id.r20_3:
							answer20 = 3;
							break;
						case R.id.r20_4:
							answer20 = 4;
							break;
						case R.id.r20_5:
							answer20 = 5;
							break;
						}
						break;
					case R.id.r21:
						questionGroup22.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r21_1:
							answer21 = 1;
							break;
						case R.id.r21_2:
							answer21 = 2;
							break;
						case R.id.r21_3:
							answer21 = 3;
							break;
						case R.id.r21_4:
							answer21 = 4;
							break;
						case R.id.r21_5:
							answer21 = 5;
							break;
						}
						break;
					case R.id.r22:
						questionGroup23.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r22_1:
							answer22 = 1;
							break;
						case R.id.r22_2:
							answer22 = 2;
							break;
						case R.id.r22_3:
							answer22 = 3;
							break;
						case R.id.r22_4:
							answer22 = 4;
							break;
						case R.id.r22_5:
							answer22 = 5;
							break;
						}
						break;
					// Question 23 opens the eight-question block 23 to 30, summed into total4.
					case R.id.r23:
						questionGroup24.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r23_1:
							answer23 = 1;
							break;
						case R.id.r23_2:
							answer23 = 2;
							break;
						case R.id.r23_3:
							answer23 = 3;
							break;
						case R.id.r23_4:
							answer23 = 4;
							break;
						case R.id.r23_5:
							answer23 = 5;
							break;
						}
						break;
					case R.id.r24:
						questionGroup25.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r24_1:
							answer24 = 1;
							break;
						case R.id.r24_2:
							answer24 = 2;
							break;
						case R.id.r24_3:
							answer24 = 3;
							break;
						case R.id.r24_4:
							answer24 = 4;
							break;
						case R.id.r24_5:
							answer24 = 5;
							break;
						}
						break;
					case R.id.r25:
						questionGroup26.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r25_1:
							answer25 = 1;
							break;
						case R.id.r25_2:
							answer25 = 2;
							break;
						case R.id.r25_3:
							answer25 = 3;
							break;
						case R.id.r25_4:
							answer25 = 4;
							break;
						case R.id.r25_5:
							answer25 = 5;
							break;
						}
						break;
					case R.id.r26:
						questionGroup27.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r26_1:
							answer26 = 1;
							break;
						case R.id.r26_2:
							answer26 = 2;
							break;
						case R.id.r26_3:
							answer26 = 3;
							break;
						case R.id.r26_4:
							answer26 = 4;
							break;
						case R.id.r26_5:
							answer26 = 5;
							break;
						}
						break;
					case R.id.r27:
						questionGroup28.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r27_1:
							answer27 = 1;
							break;
						case R.id.r27_2:
							answer27 = 2;
							break;
						case R.id.r27_3:
							answer27 = 3;
							break;
						case R.id.r27_4:
							answer27 = 4;
							break;
						case R.id.r27_5:
							answer27 = 5;
							break;
						}
						break;
					case R.id.r28:
						questionGroup29.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r28_1:
							answer28 = 1;
							break;
						case R.id.r28_2:
							answer28 = 2;
							break;
						case R.id.r28_3:
							answer28 = 3;
							break;
						case R.id.r28_4:
							answer28 = 4;
							break;
						case R.id.r28_5:
							answer28 = 5;
							break;
						}
						break;
					case R.id.r29:
						questionGroup30.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r29_1:
							answer29 = 1;
							break;
						case R.id.r29_2:
							answer29 = 2;
							break;
						case R.id.r29_3:
							answer29 = 3;
							break;
						case R.id.r29_4:
							answer29 = 4;
							break;
						case R.id.r29_5:
							answer29 = 5;
							break;
						}
						break;
					case R.id.r30:
						questionGroup31.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r30_1:
							answer30 = 1;
							break;
						case R.id.r30_2:
							answer30 = 2;
							break;
						case R.id.r30_3:
							answer30 = 3;
							break;
						case R.id.r30_4:
							answer30 = 4;
							break;
						case R.id.r30_5:
							answer30 = 5;
							break;
						}
						break;
					// Question 31 opens the block for total5: questions 31 to 35 plus whichever
					// variant of 36 matches sex.
					case R.id.r31:
						questionGroup32.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r31_1:
							answer31 = 1;
							break;
						case R.id.r31_2:
							answer31 = 2;
							break;
						case R.id.r31_3:
							answer31 = 3;
							break;
						case R.id.r31_4:
							answer31 = 4;
							break;
						case R.id.r31_5:
							answer31 = 5;
							break;
						}
						break;
					case R.id.r32:
						questionGroup33.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r32_1:
							answer32 = 1;
							break;
						case R.id.r32_2:
							answer32 = 2;
							break;
						case R.id.r32_3:
							answer32 = 3;
							break;
						case R.id.r32_4:
							answer32 = 4;
							break;
						case R.id.r32_5:
							answer32 = 5;
							break;
						}
						break;
					case R.id.r33:
						questionGroup34.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r33_1:
							answer33 = 1;
							break;
						case R.id.r33_2:
							answer33 = 2;
							break;
						case R.id.r33_3:
							answer33 = 3;
							break;
						case R.id.r33_4:
							answer33 = 4;
							break;
						case R.id.r33_5:
							answer33 = 5;
							break;
						}
						break;
					case R.id.r34:
						questionGroup35.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r34_1:
							answer34 = 1;
							break;
						case R.id.r34_2:
							answer34 = 2;
							break;
						case R.id.r34_3:
							answer34 = 3;
							break;
						case R.id.r34_4:
							answer34 = 4;
							break;
						case R.id.r34_5:
							answer34 = 5;
							break;
						}
						break;
					// The path branches on sex here. With "女" question 36a appears, otherwise 36b,
					// so exactly one variant is shown. If sex changed between this point and
					// onClick, total5 would add a variant that was never answered, which counts as
					// 0.
					case R.id.r35:
						if(Objects.equals(sex, "女")){
							questionGroup36a.setVisibility(View.VISIBLE);
						}else{
							questionGroup36b.setVisibility(View.VISIBLE);
						}
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r35_1:
							answer35 = 1;
							break;
						case R.id.r35_2:
							answer35 = 2;
							break;
						case R.id.r35_3:
							answer35 = 3;
							break;
						case R.id.r35_4:
							answer35 = 4;
							break;
						case R.id.r35_5:
							answer35 = 5;
							break;
						}
						break;
					// Both variants lead to question 37, merging the two paths back into one
					// sequence.
					case R.id.r36a:
						questionGroup37.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r36a_1:
							answer36a = 1;
							break;
						case R.id.r36a_2:
							answer36a = 2;
							break;
						case R.id.r36a_3:
							answer36a = 3;
							break;
						case R.id.r36a_4:
							answer36a = 4;
							break;
						case R.id.r36a_5:
							answer36a = 5;
							break;
						}
						break;
					case R.id.r36b:
						questionGroup37.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r36b_1:
							answer36b = 1;
							break;
						case R.id.r36b_2:
							answer36b = 2;
							break;
						case R.id.r36b_3:
							answer36b = 3;
							break;
						case R.id.r36b_4:
							answer36b = 4;
							break;
						case R.id.r36b_5:
							answer36b = 5;
							break;
						}
						break;
					// Question 37 opens the block 37 to 43, summed into total6.
					case R.id.r37:
						questionGroup38.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r37_1:
							answer37 = 1;
							break;
						case R.id.r37_2:
							answer37 = 2;
							break;
						case R.id.r37_3:
							answer37 = 3;
							break;
						case R.id.r37_4:
							answer37 = 4;
							break;
						case R.id.r37_5:
							answer37 = 5;
							break;
						}
						break;
					case R.id.r38:
						questionGroup39.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r38_1:
							answer38 = 1;
							break;
						case R.id.r38_2:
							answer38 = 2;
							break;
						case R.id.r38_3:
							answer38 = 3;
							break;
						case R.id.r38_4:
							answer38 = 4;
							break;
						case R.id.r38_5:
							answer38 = 5;
							break;
						}
						break;
					case R.id.r39:
						questionGroup40.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r39_1:
							answer39 = 1;
							break;
						case R.id.r39_2:
							answer39 = 2;
							break;
						case R.id.r39_3:
							answer39 = 3;
							break;
						case R.id.r39_4:
							answer39 = 4;
							break;
						case R.id.r39_5:
							answer39 = 5;
							break;
						}
						break;
					case R.id.r40:
						questionGroup41.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r40_1:
							answer40 = 1;
							break;
						case R.id.r40_2:
							answer40 = 2;
							break;
						case R.id.r40_3:
							answer40 = 3;
							break;
						case R.id.r40_4:
							answer40 = 4;
							break;
						case R.id.r40_5:
							answer40 = 5;
							break;
						}
						break;
					case R.id.r41:
						questionGroup42.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r41_1:
							answer41 = 1;
							break;
						case R.id.r41_2:
							answer41 = 2;
							break;
						case R.id.r41_3:
							answer41 = 3;
							break;
						case R.id.r41_4:
							answer41 = 4;
							break;
						case R.id.r41_5:
							answer41 = 5;
							break;
						}
						break;
					case R.id.r42:
						questionGroup43.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r42_1:
							answer42 = 1;
							break;
						case R.id.r42_2:
							answer42 = 2;
							break;
						case R.id.r42_3:
							answer42 = 3;
							break;
						case R.id.r42_4:
							answer42 = 4;
							break;
						case R.id.r42_5:
							answer42 = 5;
							break;
						}
						break;
					case R.id.r43:
						questionGroup44.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r43_1:
							answer43 = 1;
							break;
						case R.id.r43_2:
							answer43 = 2;
							break;
						case R.id.r43_3:
							answer43 = 3;
							break;
						case R.id.r43_4:
							answer43 = 4;
							break;
						case R.id.r43_5:
							answer43 = 5;
							break;
						}
						break;
					// Question 44 opens the block 44 to 50, summed into total7.
					case R.id.r44:
						questionGroup45.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r44_1:
							answer44 = 1;
							break;
						case R.id.r44_2:
							answer44 = 2;
							break;
						case R.id.r44_3:
							answer44 = 3;
							break;
						case R.id.r44_4:
							answer44 = 4;
							break;
						case R.id.r44_5:
							answer44 = 5;
							break;
						}
						break;
					case R.id.r45:
						questionGroup46.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r45_1:
							answer45 = 1;
							break;
						case R.id.r45_2:
							answer45 = 2;
							break;
						case R.id.r45_3:
							answer45 = 3;
							break;
						case R.id.r45_4:
							answer45 = 4;
							break;
						case R.id.r45_5:
							answer45 = 5;
							break;
						}
						break;
					case R.id.r46:
						questionGroup47.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r46_1:
							answer46 = 1;
							break;
						case R.id.r46_2:
							answer46 = 2;
							break;
						case R.id.r46_3:
							answer46 = 3;
							break;
						case R.id.r46_4:
							answer46 = 4;
							break;
						case R.id.r46_5:
							answer46 = 5;
							break;
						}
						break;
					case R.id.r47:
						questionGroup48.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r47_1:
							answer47 = 1;
							break;
						case R.id.r47_2:
							answer47 = 2;
							break;
						case R.id.r47_3:
							answer47 = 3;
							break;
						case R.id.r47_4:
							answer47 = 4;
							break;
						case R.id.r47_5:
							answer47 = 5;
							break;
						}
						break;
					case R.id.r48:
						questionGroup49.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r48_1:
							answer48 = 1;
							break;
						case R.id.r48_2:
							answer48 = 2;
							break;
						case R.id.r48_3:
							answer48 = 3;
							break;
						case R.id.r48_4:
							answer48 = 4;
							break;
						case R.id.r48_5:
							answer48 = 5;
							break;
						}
						break;
					case R.id.r49:
						questionGroup50.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r49_1:
							answer49 = 1;
							break;
						case R.id.r49_2:
							answer49 = 2;
							break;
						case R.id.r49_3:
							answer49 = 3;
							break;
						case R.id.r49_4:
							answer49 = 4;
							break;
						case R.id.r49_5:
							answer49 = 5;
							break;
						}
						break;
					case R.id.r50:
						questionGroup51.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r50_1:
							answer50 = 1;
							break;
						case R.id.r50_2:
							answer50 = 2;
							break;
						case R.id.r50_3:
							answer50 = 3;
							break;
						case R.id.r50_4:
							answer50 = 4;
							break;
						case R.id.r50_5:
							answer50 = 5;
							break;
						}
						break;
					// Question 51 opens the block 51 to 57, summed into total8.
					case R.id.r51:
						questionGroup52.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r51_1:
							answer51 = 1;
							break;
						case R.id.r51_2:
							answer51 = 2;
							break;
						case R.id.r51_3:
							answer51 = 3;
							break;
						case R.id.r51_4:
							answer51 = 4;
							break;
						case R.id.r51_5:
							answer51 = 5;
							break;
						}
						break;
					case R.id.r52:
						questionGroup53.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r52_1:
							answer52 = 1;
							break;
						case R.id.r52_2:
							answer52 = 2;
							break;
						case R.id.r52_3:
							answer52 = 3;
							break;
						case R.id.r52_4:
							answer52 = 4;
							break;
						case R.id.r52_5:
							answer52 = 5;
							break;
						}
						break;
					case R.id.r53:
						questionGroup54.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r53_1:
							answer53 = 1;
							break;
						case R.id.r53_2:
							answer53 = 2;
							break;
						case R.id.r53_3:
							answer53 = 3;
							break;
						case R.id.r53_4:
							answer53 = 4;
							break;
						case R.id.r53_5:
							answer53 = 5;
							break;
						}
						break;
					case R.id.r54:
						questionGroup55.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r54_1:
							answer54 = 1;
							break;
						case R.id.r54_2:
							answer54 = 2;
							break;
						case R.id.r54_3:
							answer54 = 3;
							break;
						case R.id.r54_4:
							answer54 = 4;
							break;
						case R.id.r54_5:
							answer54 = 5;
							break;
						}
						break;
					case R.id.r55:
						questionGroup56.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r55_1:
							answer55 = 1;
							break;
						case R.id.r55_2:
							answer55 = 2;
							break;
						case R.id.r55_3:
							answer55 = 3;
							break;
						case R.id.r55_4:
							answer55 = 4;
							break;
						case R.id.r55_5:
							answer55 = 5;
							break;
						}
						break;
					case R.id.r56:
						questionGroup57.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r56_1:
							answer56 = 1;
							break;
						case R.id.r56_2:
							answer56 = 2;
							break;
						case R.id.r56_3:
							answer56 = 3;
							break;
						case R.id.r56_4:
							answer56 = 4;
							break;
						case R.id.r56_5:
							answer56 = 5;
							break;
						}
						break;
					case R.id.r57:
						questionGroup58.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r57_1:
							answer57 = 1;
							break;
						case R.id.r57_2:
							answer57 = 2;
							break;
						case R.id.r57_3:
							answer57 = 3;
							break;
						case R.id.r57_4:
							answer57 = 4;
							break;
						case R.id.r57_5:
							answer57 = 5;
							break;
						}
						break;
					// Question 58 opens the final eight-question block, 58 to 65, summed into
					// total9; question 58 itself uses the direct mapping.
					case R.id.r58:
						questionGroup59.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r58_1:
							answer58 = 1;
							break;
						case R.id.r58_2:
							answer58 = 2;
							break;
						case R.id.r58_3:
							answer58 = 3;
							break;
						case R.id.r58_4:
							answer58 = 4;
							break;
						case R.id.r58_5:
							answer58 = 5;
							break;
						}
						break;
					case R.id.r59:
						questionGroup60.setVisibility(View.VISIBLE);
						//反向计分
						switch (group.getCheckedRadioButtonId()) {
						// Option 1 stores 5 and option 5 stores 1, so choosing r59_2 adds 4 to
						// total9. The same inversion applies to questions 60, 61, 62, 64 and 65,
						// but not to 58 or 63.
						case R.id.r59_1:
							answer59 = 5;
							break;
						case R.id.r59_2:
							answer59 = 4;
							break;
						case R.id.r59_3:
							answer59 = 3;
							break;
						case R.id.r59_4:
							answer59 = 2;
							break;
						case R.id.r59_5:
							answer59 = 1;
							break;
						}
						break;
					// Reversed like question 59: r60_1 stores 5 and r60_4 stores 2.
					case R.id.r60:
						questionGroup61.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r60_1:
							answer60 = 5;
							break;
						case R.id.r60_2:
							answer60 = 4;
							break;
						case R.id.r60_3:
							answer60 = 3;
							break;
						case R.id.r60_4:
							answer60 = 2;
							break;
						case R.id.r60_5:
							answer60 = 1;
							break;
						}
						break;
					case R.id.r61:
						questionGroup62.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r61_1:
							answer61 = 5;
							break;
						case R.id.r61_2:
							answer61 = 4;
							break;
						case R.id.r61_3:
							answer61 = 3;
							break;
						case R.id.r61_4:
							answer61 = 2;
							break;
						case R.id.r61_5:
							answer61 = 1;
							break;
						}
						break;
					case R.id.r62:
						questionGroup63.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r62_1:
							answer62 = 5;
							break;
						case R.id.r62_2:
							answer62 = 4;
							break;
						case R.id.r62_3:
							answer62 = 3;
							break;
						case R.id.r62_4:
							answer62 = 2;
							break;
						case R.id.r62_5:
							answer62 = 1;
							break;
						}
						break;
					// Question 63 sits among reversed questions yet keeps the direct mapping, so
					// r63_2 stores 2 and r63_5 stores 5.
					case R.id.r63:
						questionGroup64.setVisibility(View.VISIBLE);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r63_1:
							answer63 = 1;
							break;
						case R.id.r63_2:
							answer63 = 2;
							break;
						case R.id.r63_3:
							answer63 = 3;
							break;
						case R.id.r63_4:
							answer63 = 4;
							break;
						case R.id.r63_5:
							answer63 = 5;
							break;
						}
						break;
					case R.id.r64:
						questionGroup65.setVisibility(View.VISIBLE);
						// Scrolls to the bottom so the newly revealed last question is brought
						// toward view without the user scrolling.
						scrollView.fullScroll(View.FOCUS_DOWN);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r64_1:
							answer64 = 5;
							break;
						case R.id.r64_2:
							answer64 = 4;
							break;
						case R.id.r64_3:
							answer64 = 3;
							break;
						case R.id.r64_4:
							answer64 = 2;
							break;
						case R.id.r64_5:
							answer64 = 1;
							break;
						}
						break;
					// The last question reveals btn_see instead of another group. onCreate already
					// attached its click listener, so the first tap after this runs onClick.
					case R.id.r65:
						// Looked up by id again because the button is not kept in a field.
						TextView btn_see = (TextView) findViewById(R.id.btn_see);
						btn_see.setVisibility(View.VISIBLE);
						scrollView.fullScroll(View.FOCUS_DOWN);
						switch (group.getCheckedRadioButtonId()) {
						case R.id.r65_1:
							answer65 = 5;
							break;
						case R.id.r65_2:
							answer65 = 4;
							break;
						case R.id.r65_3:
							answer65 = 3;
							break;
						case R.id.r65_4:
							answer65 = 2;
							break;
						case R.id.r65_5:
							answer65 = 1;
							break;
						}
						break;
					}
				}
			};

	/**
	 * Scores the quiz and leaves the screen, in this order: sum the answers into nine totals,
	 * normalise them, choose a label, build the score string and the date, store locally, start
	 * the upload thread, then open TizhiDetailActivity and finish. It does not check that every
	 * question was answered.
	 */
	@Override
	public void onClick(View arg0) {
		// Seven answers of 1 to 5 give a total from 7 to 35. Subtracting 7 in typeScore1 moves the
		// lowest possible sum to 0.
		int total1 = answer1 + answer2 + answer3 + answer4 + answer5 + answer6 + answer7;
		// Eight answers give a total from 8 to 40, so typeScore2 uses 8 both as the offset and as
		// the count.
		int total2 = answer8 + answer9 + answer10 + answer11 + answer12 + answer13 + answer14 + answer15;
		int total3 = answer16 + answer17 + answer18 + answer19 + answer20 + answer21 + answer22;
		int total4 = answer23 + answer24 + answer25 + answer26 + answer27 + answer28 + answer29 + answer30;
		int total5 = 0;
		// Only the variant of question 36 that matches sex is added, so total5 always sums six
		// answers, matching the 6 used in typeScore5.
		if(Objects.equals(sex, "女")){
			total5 = answer31 + answer32 + answer33 + answer34 + answer35 + answer36a;
		}else{
			total5 = answer31 + answer32 + answer33 + answer34 + answer35 + answer36b;
		}
		int total6 = answer37 + answer38 + answer39 + answer40 + answer41 + answer42 + answer43;
		int total7 = answer44 + answer45 + answer46 + answer47 + answer48 + answer49 + answer50;
		int total8 = answer51 + answer52 + answer53 + answer54 + answer55 + answer56 + answer57;
		// Uses eight answers, including the reversed ones, so a higher total here comes from lower
		// raw choices on 59 to 62, 64 and 65.
		int total9 = answer58 + answer59 + answer60 + answer61 + answer62 + answer63 + answer64 + answer65;

		// Worked example: seven answers of 3 give total1 = 21, then (21 - 7) / 28 * 100 = 50. All
		// fives give 100 and all ones give 0. The 4f makes the division floating point; in integer
		// arithmetic 14 / 28 would already be 0. A total of 20 gives 13 / 28 * 100 = 46.4, stored
		// as 46 by the cast. If any question was skipped, the total can fall below 7 and the score
		// becomes negative; for example, a total of 0 gives -25.
		typeScore1 = (int) ((total1 - 7) / (7 * 4f) * 100);
		typeScore2 = (int) ((total2 - 8) / (8 * 4f) * 100);
		typeScore3 = (int) ((total3 - 7) / (7 * 4f) * 100);
		typeScore4 = (int) ((total4 - 8) / (8 * 4f) * 100);
		// The divisor uses 6 because total5 sums six answers, not seven.
		typeScore5 = (int) ((total5 - 6) / (6 * 4f) * 100);
		typeScore6 = (int) ((total6 - 7) / (7 * 4f) * 100);
		typeScore7 = (int) ((total7 - 7) / (7 * 4f) * 100);
		typeScore8 = (int) ((total8 - 7) / (7 * 4f) * 100);
		// typeScore9 is never ranked against the others; it is only tested against the threshold
		// of 60 below.
		typeScore9 = (int) ((total9 - 8) / (8 * 4f) * 100);
		// "平和质" requires typeScore9 of at least 60 and every other score below 40. For example,
		// typeScore9 of 62 with all others at 39 qualifies. A single score of 40 sends control to
		// the ranking branch, even when typeScore9 is 100.
		if (typeScore9 >= 60 && typeScore1 < 40 && typeScore2 < 40 && typeScore3 < 40 && typeScore4 < 40
				&& typeScore5 < 40 && typeScore6 < 40 && typeScore7 < 40 && typeScore8 < 40) {
			constitutionType = "平和质";

		}else {
			// Copies the eight other scores into an int array, unboxing the Integer fields, and
			// sorts it ascending so that a[7] ends as the highest score.
			int a[] = {typeScore1, typeScore2, typeScore3, typeScore4, typeScore5, typeScore6, typeScore7, typeScore8};
			int temp = 0;
			// Bubble sort. Each outer pass moves the largest remaining value to the end, so after
			// pass i the last i + 1 slots are final and the inner bound shrinks by i. With eight
			// values this takes seven passes.
			for (int i = 0; i < a.length - 1; i++) {
				for (int j = 0; j < a.length - 1 - i; j++) {
					if (a[j] > a[j + 1]) {
						temp = a[j];
						a[j] = a[j + 1];
						a[j + 1] = temp;
					}
				}
			}
			for (int m = 0; m < a.length; m++) {
				a[m] = a[m];
			}
			// The highest score is matched back to its dimension by comparing decimal text, which
			// gives the same result as comparing the ints. Dimensions are checked from 1 to 8, so
			// a tie goes to the lowest-numbered one: with typeScore2 and typeScore5 both at 70 and
			// no higher score, the result is "阴虚质".
			if ((a[7] + "").equals(typeScore1 + "")) {
				constitutionType = "阳虚质";
			} else if ((a[7] + "").equals(typeScore2 + "")) {
				constitutionType = "阴虚质";
			} else if ((a[7] + "").equals(typeScore3 + "")) {
				constitutionType = "气虚质";
			} else if ((a[7] + "").equals(typeScore4 + "")) {
				constitutionType = "痰湿质";
			} else if ((a[7] + "").equals(typeScore5 + "")) {
				constitutionType = "湿热质";
			} else if ((a[7] + "").equals(typeScore6 + "")) {
				constitutionType = "血瘀质";
			} else if ((a[7] + "").equals(typeScore7 + "")) {
				constitutionType = "特禀质";
			} else if ((a[7] + "").equals(typeScore8 + "")) {
				constitutionType = "气郁质";
			}
		}
		// The nine scores joined by commas in order 1 to 9, for example "50,46,0,25,...". This
		// same string goes to SharedPreferences, the database and the next screen, so all of them
		// see the same order.
		String fen = typeScore1 + "," + typeScore2 + "," + typeScore3 + "," + typeScore4 + "," + typeScore5 + ","
				+ typeScore6 + "," + typeScore7 + "," + typeScore8 + "," + typeScore9;
		// The date is read once, so the local record, the database row and the next screen all
		// carry the same value.
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the + 1. Fields are not zero-padded, so month index
		// 2 and day 5 produce a string ending in "-3-5".
		String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);
		//没有家人时保存到本地
		if (Objects.equals(memberId, "")) {
			// The keys tizhi, tizhifen and tizhitime keep only the latest result of the user's own
			// test, replacing any earlier one.
			SharedPreferences.Editor data = prefs.edit();
			data.putString("tizhi", constitutionType);
			data.putString("tizhifen", fen);
			data.putString("tizhitime", time);
			// commit writes synchronously on the UI thread, so the stored values are in place
			// before startActivity runs below.
			data.commit();
		}
		//后台保存结果
		new Thread(new Runnable() {
			public void run() {
				StringBuilder url;
				String tail;
				// A family member's result goes to JrDbHelper and the getjiaren endpoint, keyed by
				// memberId. The user's own result goes only to the getuser endpoint, with
				// TextLinkUtil.prefix as the tail.
				if (!Objects.equals(memberId, "")) {
					// Uses the application context, which stays valid after finish() below ends
					// this activity while the thread may still be running.
					JrDbHelper db = JrDbHelper.getInstance(getApplicationContext(), 1);
					db.openDatabase();
					// openDatabase and closeDatabase bracket this single call. The third argument
					// is passed as an empty string, and the rest are the member's avatar, nickname
					// and this result.
					db.saveJrInfo(avatar, nickname, "", constitutionType, fen, time);
					db.closeDatabase();
					url = new StringBuilder();
					url.append("http://");
					String host = TextLinkUtil.host;
					// The query carries the label as value and the same nine scores as fen as
					// value2. It ends at "&id=", and memberId is held in tail for the call below.
					url.append(host + "/getjiaren.aspx?type=3&kind=tizhi&value="
							+ constitutionType + "&value2=" + typeScore1 + "," + typeScore2 + "," + typeScore3 + ","
							+ typeScore4 + "," + typeScore5 + "," + typeScore6 + "," + typeScore7 + "," + typeScore8
							+ "," + typeScore9 + "&id=");
					tail = memberId;
				}else{
					// Same query as the member branch, but on the getuser endpoint and ending at
					// "&phone=".
					url = TextBuilder.start("http://");
					String host = TextLinkUtil.host;
					url.append(host + "/getuser.aspx?type=3&kind=tizhi&value="
							+ constitutionType + "&value2=" + typeScore1 + "," + typeScore2 + "," + typeScore3 + ","
							+ typeScore4 + "," + typeScore5 + "," + typeScore6 + "," + typeScore7 + "," + typeScore8
							+ "," + typeScore9 + "&phone=");
					// The tail here is TextLinkUtil.prefix rather than a member id.
					tail = TextLinkUtil.prefix;
				}
				// Both branches finish through this one call, passing the partly built URL and its
				// tail.
				TextBuilder.complete(url, tail);
			}
		}).start();
		// Passes the result, sex, member id and nickname on to TizhiDetailActivity, reusing the
		// key names that this screen reads from its own extras.
		Intent intent = new Intent(this, TizhiDetailActivity.class);
		Bundle bunde = new Bundle();
		bunde.putString("tizhi", constitutionType);
		bunde.putString("tizhifen", fen);
		bunde.putString("tizhitime", time);
		bunde.putString("sex", sex);
		bunde.putString("jiaren", memberId);
		bunde.putString("nicheng", nickname);
		intent.putExtras(bunde);
		startActivity(intent);
		// Removes the quiz from the back stack, so going back from the detail screen does not
		// return to the answered form.
		finish();
	}

	/**
	 * Reads the extras, decides the sex, shows either the sex picker or the quiz, binds every
	 * question group to the shared listener, and hooks btn_see to onClick. Binding must finish
	 * before the user can answer, since answers are recorded only through the listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tizhi);
		showTitle("体质测试");
		//接收传入参数
		Bundle bunde = getIntent().getExtras();
		// Expects extras with "jiaren", "nicheng" and "face". An empty "jiaren" marks the user's
		// own test, and any other value, including a missing key read as null, takes the member
		// branches.
		memberId = bunde.getString("jiaren");
		nickname = bunde.getString("nicheng");
		avatar = bunde.getString("face");
		// prefs is loaded only in this branch, for the user's own test. For a member, sex comes
		// from the extras and nothing is read from storage.
		if(Objects.equals(memberId, "")){
			//读取用户信息
			prefs = getSharedPreferences("share_login", MODE_PRIVATE);
			// Defaults to "", which shows the sex picker below when no sex has been stored yet.
			sex = prefs.getString("sex", "");
		}else{
			sex = bunde.getString("sex");
		}
		// An unknown sex shows the selsex picker first, and setSex later makes the same switch to
		// the test layout. A known sex goes straight to the test.
		if(Objects.equals(sex, "")){
			LinearLayout selsex = (LinearLayout) findViewById(R.id.selsex);
			selsex.setVisibility(View.VISIBLE);
		}else{
			LinearLayout test = (LinearLayout) findViewById(R.id.test);
			test.setVisibility(View.VISIBLE);
			TextView tv;
			// Hides one of the two views sexa and sexb: sexb when sex is "女", sexa for any other
			// value. setSex repeats the same choice.
			if(Objects.equals(sex, "女")){
				tv=(TextView) findViewById(R.id.sexb);
			}else{
				tv=(TextView) findViewById(R.id.sexa);
			}
			tv.setVisibility(View.GONE);
		}

		// Needed by the listener cases for questions 64 and 65. It is assigned here, before any
		// group is bound, so it is set by the time those cases run.
		scrollView = (NestedScrollView) findViewById(R.id.nsv_main);
		//性别选择
		sexButton1 = (RadioButton) findViewById(R.id.sex1);
		// sex1 maps to "男" and sex2 to "女". setSex hides the picker, so each choice is made once
		// per screen.
		sexButton1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSex("男");
			}
		});
		sexButton2 = (RadioButton) findViewById(R.id.sex2);
		sexButton2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSex("女");
			}
		});
		
		// Every group, including both variants of question 36, gets the same listener. The
		// listener's reveal chain shows each later group, starting from whatever the layout shows
		// first.
		questionGroup1 = (RadioGroup) findViewById(R.id.r1);
		questionGroup1.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup2 = (RadioGroup) findViewById(R.id.r2);
		questionGroup2.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup3 = (RadioGroup) findViewById(R.id.r3);
		questionGroup3.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup4 = (RadioGroup) findViewById(R.id.r4);
		questionGroup4.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup5 = (RadioGroup) findViewById(R.id.r5);
		questionGroup5.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup6 = (RadioGroup) findViewById(R.id.r6);
		questionGroup6.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup7 = (RadioGroup) findViewById(R.id.r7);
		questionGroup7.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup8 = (RadioGroup) findViewById(R.id.r8);
		questionGroup8.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup9 = (RadioGroup) findViewById(R.id.r9);
		questionGroup9.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup10 = (RadioGroup) findViewById(R.id.r10);
		questionGroup10.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup11 = (RadioGroup) findViewById(R.id.r11);
		questionGroup11.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup12 = (RadioGroup) findViewById(R.id.r12);
		questionGroup12.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup13 = (RadioGroup) findViewById(R.id.r13);
		questionGroup13.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup14 = (RadioGroup) findViewById(R.id.r14);
		questionGroup14.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup15 = (RadioGroup) findViewById(R.id.r15);
		questionGroup15.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup16 = (RadioGroup) findViewById(R.id.r16);
		questionGroup16.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup17 = (RadioGroup) findViewById(R.id.r17);
		questionGroup17.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup18 = (RadioGroup) findViewById(R.id.r18);
		questionGroup18.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup19 = (RadioGroup) findViewById(R.id.r19);
		questionGroup19.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup20 = (RadioGroup) findViewById(R.id.r20);
		questionGroup20.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup21 = (RadioGroup) findViewById(R.id.r21);
		questionGroup21.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup22 = (RadioGroup) findViewById(R.id.r22);
		questionGroup22.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup23 = (RadioGroup) findViewById(R.id.r23);
		questionGroup23.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup24 = (RadioGroup) findViewById(R.id.r24);
		questionGroup24.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup25 = (RadioGroup) findViewById(R.id.r25);
		questionGroup25.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup26 = (RadioGroup) findViewById(R.id.r26);
		questionGroup26.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup27 = (RadioGroup) findViewById(R.id.r27);
		questionGroup27.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup28 = (RadioGroup) findViewById(R.id.r28);
		questionGroup28.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup29 = (RadioGroup) findViewById(R.id.r29);
		questionGroup29.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup30 = (RadioGroup) findViewById(R.id.r30);
		questionGroup30.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup31 = (RadioGroup) findViewById(R.id.r31);
		questionGroup31.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup32 = (RadioGroup) findViewById(R.id.r32);
		questionGroup32.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup33 = (RadioGroup) findViewById(R.id.r33);
		questionGroup33.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup34 = (RadioGroup) findViewById(R.id.r34);
		questionGroup34.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup35 = (RadioGroup) findViewById(R.id.r35);
		questionGroup35.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup36a = (RadioGroup) findViewById(R.id.r36a);
		questionGroup36a.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup36b = (RadioGroup) findViewById(R.id.r36b);
		questionGroup36b.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup37 = (RadioGroup) findViewById(R.id.r37);
		questionGroup37.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup38 = (RadioGroup) findViewById(R.id.r38);
		questionGroup38.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup39 = (RadioGroup) findViewById(R.id.r39);
		questionGroup39.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup40 = (RadioGroup) findViewById(R.id.r40);
		questionGroup40.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup41 = (RadioGroup) findViewById(R.id.r41);
		questionGroup41.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup42 = (RadioGroup) findViewById(R.id.r42);
		questionGroup42.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup43 = (RadioGroup) findViewById(R.id.r43);
		questionGroup43.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup44 = (RadioGroup) findViewById(R.id.r44);
		questionGroup44.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup45 = (RadioGroup) findViewById(R.id.r45);
		questionGroup45.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup46 = (RadioGroup) findViewById(R.id.r46);
		questionGroup46.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup47 = (RadioGroup) findViewById(R.id.r47);
		questionGroup47.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup48 = (RadioGroup) findViewById(R.id.r48);
		questionGroup48.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup49 = (RadioGroup) findViewById(R.id.r49);
		questionGroup49.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup50 = (RadioGroup) findViewById(R.id.r50);
		questionGroup50.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup51 = (RadioGroup) findViewById(R.id.r51);
		questionGroup51.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup52 = (RadioGroup) findViewById(R.id.r52);
		questionGroup52.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup53 = (RadioGroup) findViewById(R.id.r53);
		questionGroup53.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup54 = (RadioGroup) findViewById(R.id.r54);
		questionGroup54.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup55 = (RadioGroup) findViewById(R.id.r55);
		questionGroup55.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup56 = (RadioGroup) findViewById(R.id.r56);
		questionGroup56.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup57 = (RadioGroup) findViewById(R.id.r57);
		questionGroup57.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup58 = (RadioGroup) findViewById(R.id.r58);
		questionGroup58.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup59 = (RadioGroup) findViewById(R.id.r59);
		questionGroup59.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup60 = (RadioGroup) findViewById(R.id.r60);
		questionGroup60.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup61 = (RadioGroup) findViewById(R.id.r61);
		questionGroup61.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup62 = (RadioGroup) findViewById(R.id.r62);
		questionGroup62.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup63 = (RadioGroup) findViewById(R.id.r63);
		questionGroup63.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup64 = (RadioGroup) findViewById(R.id.r64);
		questionGroup64.setOnCheckedChangeListener(checkedChangeListener);
		questionGroup65 = (RadioGroup) findViewById(R.id.r65);
		questionGroup65.setOnCheckedChangeListener(checkedChangeListener);

		// Routes btn_see clicks to this activity's onClick, which does the scoring.
		View btn_see = findViewById(R.id.btn_see);
		btn_see.setOnClickListener(this);

	}

	/**
	 * Records the chosen sex and switches from the picker to the quiz, hiding the same sexa or
	 * sexb view that onCreate would. Only for the user's own test does it then store the value
	 * under "sex" in prefs and send it to the getuser endpoint. It must run before question 35 is
	 * answered, because the listener reads sex there to choose between 36a and 36b.
	 */
	public void setSex(String sexStr) {
		this.sex = sexStr;
		LinearLayout selsex = (LinearLayout) findViewById(R.id.selsex);
		// Hides the picker so the choice cannot be changed once the quiz is shown.
		selsex.setVisibility(View.GONE);
		LinearLayout test = (LinearLayout) findViewById(R.id.test);
		test.setVisibility(View.VISIBLE);
		TextView tv;
		// Only "女" selects sexb; the other value passed in here, "男", selects sexa.
		if(Objects.equals(sex, "女")){
			tv=(TextView) findViewById(R.id.sexb);
		}else{
			tv=(TextView) findViewById(R.id.sexa);
		}
		tv.setVisibility(View.GONE);
		// A family member's sex serves this test only; the one saved below is the user's own.
		if (!Objects.equals(memberId, "")) {
			return;
		}
		// prefs is non-null here, because this line runs only when memberId is empty, the same
		// condition under which onCreate loaded it.
		SharedPreferences.Editor data = prefs.edit();
		data.putString("sex", sexStr);
		// Stored synchronously, so a later visit to this screen that reads "sex" in onCreate skips
		// the picker.
		data.commit();
		// Sent on a separate thread with the chosen sex as value and TextLinkUtil.prefix as the
		// tail, matching the getuser pattern used in onClick.
		new Thread(new Runnable() {
			public void run() {
				StringBuilder url = TextBuilder.start("http://");
				String host = TextLinkUtil.host;
				TextBuilder.complete(url.append(host).append("/getuser.aspx?type=3&kind=sex&value=")
						.append(sexStr).append("&phone="), TextLinkUtil.prefix);
			}
		}).start();
	}
}
