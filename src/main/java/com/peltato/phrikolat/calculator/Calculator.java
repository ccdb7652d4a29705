/*
 * Hosts one of up to 28 engineering calculators, chosen by the CALC_INDEX_KEY intent extra, on a
 * CalculatorView form with a custom on-screen number keyboard. Touching a field shows the
 * keyboard. Pressing the editor action on a field tidies its text, moves focus down, and from the
 * last field runs the calculation. doCalc resets the shared vInputs and vResults arrays to NaN,
 * has the view fill vInputs, sends the chosen slots to the matching onClickNN method, which writes
 * vResults, and then hands vResults back to the view. Each formula has a metric branch and an
 * imperial branch, selected by a units flag read once in onCreate.
 */
package com.peltato.phrikolat.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltato.phrikolat.Constants;
import com.peltato.phrikolat.R;
import com.peltato.phrikolat.info.InfoView;
import com.peltato.phrikolat.util.BaseKeyboardListener;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.util.Util;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

import static com.peltato.phrikolat.util.Util.sq;
import static java.lang.Math.abs;
import static java.lang.Math.atan;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

/**
 * One activity instance serves exactly one calculator index for its whole life, because index,
 * titleId and subtitleId are read only in onCreate.
 */
public class Calculator extends Activity {

    private static final String LOG_TAG = "Calculator";

    private static final double M_PI = Math.PI;

    private CalculatorView view;

    /**
     * Read from MyPrefs once in onCreate and then unboxed by every formula, so a preference change
     * while the screen is open has no effect until it is recreated.
     */
    private Boolean imperialUnitsFlag;

    /**
     * Calculator selector taken from the intent; it picks the doCalc case, the input-field
     * behaviour and the orientation lock, and -1 when the extra is missing.
     */
    private int index;
    private int titleId;
    private int subtitleId;

    /**
     * Scratch buffer for one calculation: doCalc refills it with NaN and then lets the view write
     * the typed values, so any slot the view leaves alone stays NaN.
     */
    private double[] vInputs;
    /**
     * The two save buffers hold the form's inputs for the two sides of calculator 28 while
     * onSwitch toggles between them.
     */
    private double[] vInputsSaveLeft;
    private double[] vInputsSaveRight;
    /**
     * Output buffer; each onClickNN writes only its own slots, and the rest keep the NaN set at
     * the start of doCalc.
     */
    private double[] vResults;
    private double[] vResultsSaveLeft;
    private double[] vResultsSaveRight;

    private KeyboardView mKeyboardView;
    private Keyboard mKeyboard;

    private Button wInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = this.getIntent();

        // All three extras default to -1 when absent. An index of -1 later reaches the
        // AssertionError default in doCalc.
        index = intent.getIntExtra(Constants.CALC_INDEX_KEY, -1);
        titleId = intent.getIntExtra(Constants.VIEW_TITLE_KEY, -1);
        subtitleId = intent.getIntExtra(Constants.VIEW_SUBTITLE_KEY, -1);

        // Every calculator except index 1 is locked to portrait; index 1 is the only one that can
        // rotate into landscape, which onConfigurationChanged handles.
        if (index != 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Util.setTitle(this, titleId);

        ///CKECK FOR ENGLISH OR GERMAN LANGUAGE
        if (Locale.getDefault().getLanguage().equals("de")) {
            // German flag
            MyPrefs.setImperialUnits(this, false);
            setContentView(R.layout.calculator_de);
        } else {
            // English flags or another one of no interest
            setContentView(R.layout.calculator);
        }

        // Must come after the locale check above, which may have just rewritten the preference.
        imperialUnitsFlag = MyPrefs.isImperialUnits(this);

        view = findViewById(R.id.topView);

        // Create the Keyboard
        mKeyboard = new Keyboard(this, R.xml.keyboard);

        // Lookup the KeyboardView
        mKeyboardView = findViewById(R.id.keyboardview);
        // Attach the Keyboard to the View
        mKeyboardView.setKeyboard(mKeyboard);
        // Do not show the preview balloons
        mKeyboardView.setPreviewEnabled(false);
        // Install the key handler
        mKeyboardView.setOnKeyboardActionListener(new BaseKeyboardListener(this));

        // Listen for touches outside of the keyboard to hide it
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mKeyboardView.getVisibility() == View.VISIBLE) {
                    minimizeKeyboard();
                }
                return false;
            }
        });

        wInfoButton = findViewById(R.id.infoButton);
        wInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                minimizeKeyboard();
                // getTitleId and getSubtitleId only know indices 4, 5, 8, 9, 10, 11, 16, 17, 21,
                // 26 and 28; for any other index this click reaches their AssertionError.
                final int titleId = getTitleId(index);
                final int subtitleId = getSubtitleId(index);
                Calculator.this.launchInfoView(index, titleId, subtitleId);
            }
        });
        wInfoButton.setEnabled(true);

        // Input buffers are sized from the view's maximum input count and result buffers from its
        // result count, all starting as NaN, before view.setup runs.
        vInputs = Util.take(view.getMaxInputCount(), Double.NaN);
        vInputsSaveLeft = Util.take(view.getMaxInputCount(), Double.NaN);
        vInputsSaveRight = Util.take(view.getMaxInputCount(), Double.NaN);

        vResults = Util.take(view.getMaxResultCount(), Double.NaN);
        vResultsSaveLeft = Util.take(view.getMaxInputCount(), Double.NaN);
        vResultsSaveRight = Util.take(view.getMaxInputCount(), Double.NaN);

        // setup must run before getInputFields below, because the listeners are attached to the
        // fields it creates for this index and subtitle.
        view.setup(index, subtitleId);

        final TextView[] inputFields = view.getInputFields();
        for (TextView inputField : inputFields) {
            inputField.setOnTouchListener(new View.OnTouchListener() {

                // Returning true consumes the touch, so the EditText's own touch handling never
                // runs. While the keyboard is hidden a touch only shows it; once the keyboard is
                // visible a touch moves focus to the field.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mKeyboardView.getVisibility() == View.GONE){
                        showKeyboard();
                    }else{
                        v.requestFocus();
                    }
                    return true;
                }
            });
            inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {



                    // Each input field is expected to share a parent with a TextView whose id is
                    // unit; the inch conversion below applies only when that label reads exactly
                    // "inch".
                    final ViewGroup container = (ViewGroup) v.getParent();
                    final TextView unit = container.findViewById(R.id.unit);
                    if (unit.getText().toString().equals("inch")){

                        // Returning false on empty text skips the rest of the handler, including
                        // the cleanup and the focus move.
                        if (v.getText().toString().isEmpty()){
                            return false;
                        }

                        // A lone minus sign is replaced by 0 so the parse below has a number to
                        // read.
                        if (v.getText().toString().equals("-")){
                            v.setText("0");
                        }

                        // The text is tidied as below first (one separator, no lone one), and
                        // text that is still no number, such as a fraction shown by an earlier
                        // Done, reads as NaN and is left as it is.
                        double val = Util.parseDouble(cleanDigitText(v.getText().toString()));
                        int valInt = (int)val;
                        // The fractional part keeps the sign of the value. For example, 2.25 gives
                        // valInt 2 and res 0.25, so the text becomes "2 1/4", and -2.5 gives "-2
                        // 1/2". Any other fraction leaves the text as typed.
                        double res = val - valInt;

                        if (res == 0.25 || res == -0.25){
                            v.setText(String.valueOf(valInt) + " 1/4");
                        }
                        if (res == 0.5 || res == -0.5){
                            v.setText(String.valueOf(valInt) + " 1/2");
                        }
                        if (res == 0.75 || res == -0.75){
                            v.setText(String.valueOf(valInt) + " 3/4");
                        }
                        if (res == 0.875 || res == -0.875){
                            v.setText(String.valueOf(valInt) + " 7/8");
                        }
                    }

                    // Normalises the text (see cleanDigitText) and then shows any dot as a comma,
                    // so the field always displays a comma decimal separator; for example
                    // "-0012.50" becomes "-12,50".
                    String tempString = cleanDigitText(v.getText().toString());
                    v.setText(tempString.replace(".",","));

                    // Both a plain Enter key and the Done action move on to the next field.
                    if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {

                        // Searching downward from the last input field reaches the keyboard view,
                        // and that case is what triggers the calculation instead of a focus move.
                        View next = v.focusSearch(View.FOCUS_DOWN);

                        if (next instanceof TextView) {
                            next.requestFocus(View.FOCUS_DOWN);

                            // For calculator 24, moving onto the field carrying this tag scrolls
                            // the form down 300 pixels so the field stays above the keyboard.
                            if ((index == 24) && "987654321".equals(next.getTag())) {
                                final ViewGroup sv = view.findViewById(R.id.scrollView);
                                sv.scrollTo(0, 300);
                                Log.d("Phrikolat", "here");
                            }
                        } else if (next instanceof KeyboardView) {
                            // Clearing focus before hiding both keyboards keeps a focused field
                            // from bringing a keyboard back.
                            v.clearFocus();

                            View cb = view.findViewById(R.id.calcButton);

                            // Calculator 1 uses a second calculate button id; this choice has to
                            // match the one made for the click listeners below, or performClick
                            // would reach a button without a handler.
                            if (index == 1) {
                                cb = view.findViewById(R.id.calcButton2);
                            }

                            Calculator.hideKeyboard(Calculator.this); //get rid of the soft keyboard
                            minimizeKeyboard(); // remove the custom keyboard

                            // Runs the same click listener as a tap, which minimizes the keyboard
                            // and calls doCalc.
                            cb.performClick();
                            return true;
                        } else {
                            Log.d("Phrikolat", "found " + next.getClass().toString());
                        }

                    }

                    return false;
                }
            });
        }


        View calcButton = view.findViewById(R.id.calcButton);

        if(index == 1){
            calcButton = view.findViewById(R.id.calcButton2);
        }

        calcButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // A long press calculates without hiding the custom keyboard, unlike the normal click
        // below.
        calcButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                doCalc(view);
                return true;
            }
        });

        calcButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimizeKeyboard();
                doCalc(v);
            }
        });

        // The view clicks itself to recalculate after a switch or an edit once results show,
        // only when its form may be calculated.
        final View formButton = calcButton;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (formButton.isEnabled()) doCalc(v);
            }
        });
    }


    /**
     * Clearing both buffers first keeps values from the previous run out of slots that this read
     * or this formula does not touch.
     */
    private void doCalc(View v) {
        Arrays.fill(vInputs, Double.NaN);
        Arrays.fill(vResults, Double.NaN);

        view.readInputs(vInputs);

        // When the call comes from the xygraph view, the inputs are only read into vInputs and
        // nothing is calculated or shown.
        if (v.getId() == R.id.xygraph) {
            return;
        }

        debug("inputs = " + Util.toString(vInputs, view.getInputCount()));

        // Locks portrait again on every run for all calculators except 1.
        if (view.getIndex() != 1)
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        switch (view.getIndex()) {
            case 1:
                // Calculator 1 does not pass slots 11 and 14; those positions in its input array
                // carry no formula input.
                onClick01(vInputs[0], vInputs[1], vInputs[2], vInputs[3], vInputs[4], vInputs[5], vInputs[6],
                        vInputs[7], vInputs[8], vInputs[9], vInputs[10], vInputs[12], vInputs[13], vInputs[15], vInputs[16]);
                break;
            case 2:
                onClick02(vInputs[0], vInputs[1]);
                break;
            case 3:
                onClick03(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 4:
                onClick04(vInputs[0], vInputs[1], vInputs[2], vInputs[3], vInputs[4]);
                break;
            case 5:
                onClick05(vInputs[0]);
                break;
            case 6:
                // Calculators 6, 12 and 19 have two modes chosen by which side the view reports as
                // active; 6 runs a different method per side, while 12 and 19 ask the view
                // themselves.
                if (view.isLeftInput()) {
                    onClick06a(vInputs[0], vInputs[1], vInputs[2]);
                } else {
                    onClick06b(vInputs[0], vInputs[1], vInputs[2], vInputs[3], vInputs[4], vInputs[5], vInputs[6]);
                }
                break;
            case 7:
                onClick07(vInputs[0], vInputs[1], vInputs[2], vInputs[3]);
                break;
            case 8:
                onClick08(vInputs[0], vInputs[1], vInputs[2], vInputs[3]);
                break;
            case 9:
                onClick09(vInputs[0], vInputs[1], vInputs[2], vInputs[3], vInputs[4]);
                break;
            case 10:
                onClick10(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 11:
                onClick11(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 12:
                onClick12(vInputs[0]);
                break;
            case 13:
                onClick13(vInputs[0], vInputs[1]);
                break;
            case 14:
                onClick14(vInputs[0], vInputs[1]);
                break;
            case 15:
                onClick15(vInputs[0], vInputs[1]);
                break;
            case 16:
                onClick16(vInputs[0], vInputs[1]);
                break;
            case 17:
                onClick17(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 18:
                onClick18(vInputs[0], vInputs[1], vInputs[2], vInputs[3]);
                break;
            case 19:
                onClick19(vInputs[0], vInputs[1]);
                break;
            case 20:
                onClick20(vInputs[0], vInputs[1], vInputs[2], vInputs[3]);
                break;
            case 21:
                onClick21(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 22:
                onClick22(vInputs[0], vInputs[1], vInputs[2]);
                break;
            case 23:
                // Calculators 23, 26, 27 and 28 skip some slots (for 23: 0, 4 and 8), leaving gaps
                // in the input array that the formulas never read.
                onClick23(vInputs[1], vInputs[2], vInputs[3], vInputs[5], vInputs[6], vInputs[7], vInputs[9], vInputs[10], vInputs[11], vInputs[12], vInputs[13]);
                break;
            case 24:
                onClick24(vInputs[0], vInputs[1], vInputs[2], vInputs[3], vInputs[4], vInputs[5], vInputs[6]);
                break;
            case 25:
                onClick25(vInputs[0], vInputs[1], vInputs[2], vInputs[3]);
                break;
            case 26:
                onClick26(vInputs[1], vInputs[2], vInputs[4], vInputs[5], vInputs[7], vInputs[8], vInputs[10], vInputs[11]);
                break;
            case 27:
                onClick27(vInputs[0], vInputs[2], vInputs[3], vInputs[5], vInputs[6], vInputs[8], vInputs[9], vInputs[11], vInputs[12]);
                break;
            case 28:
                onClick28(vInputs[0], vInputs[2], vInputs[3], vInputs[5], vInputs[6], vInputs[8], vInputs[9], vInputs[11], vInputs[12], vInputs[14], vInputs[15]);
                break;
            default:
                // Any index outside 1 to 28 has no formula and stops here.
                throw new AssertionError();
        }

        debug("results = " + Util.toString(vResults, view.getResultCount()));

        // Hides only the system soft keyboard; the custom keyboard is left as it was.
        hideKeyboard(Calculator.this); //get rid of the soft keyboard

        view.showResults(vResults);
    }


    /**
     * Public method for a switch click, presumably wired from the layout; view.onSwitch at the end
     * always runs after the buffers have been handled.
     */
    public void onSwitch(View v) {

        if (index == 28) {
            // isLeft is true for any view other than switchLeft, so pressing the other switch
            // stores the form into vInputsSaveLeft and restores vInputsSaveRight.
            final boolean isLeft = (v.getId() != R.id.switchLeft);

            Arrays.fill(isLeft ? vInputsSaveLeft : vInputsSaveRight, Double.NaN);
            view.readInputs(isLeft ? vInputsSaveLeft : vInputsSaveRight);

            Arrays.fill(vInputs, Double.NaN);

            for (int k = 0; k < vInputs.length; k++) {
                // Copies the whole saved side back into the working buffer; the save buffers have
                // the same length because all three were sized from the same count.
                vInputs[k] = (isLeft ? vInputsSaveRight[k] : vInputsSaveLeft[k]);
            }

            if (isLeft) {
                // On this path slot 0, which onClick28 uses as the divisor, keeps the value just
                // typed instead of the stored one, so it carries across both sides.
                vInputs[0] = vInputsSaveLeft[0];
            }

            // A copy, since the recalculation that each restored field may start refills vInputs.
            view.setVInputs(vInputs.clone());

            {
                View calcButton = view.findViewById(R.id.calcButton);

                if (index == 1) calcButton = view.findViewById(R.id.calcButton2);

                // Recalculates straight away so the restored side shows fresh results; doCalc
                // already shows them, and the second showResults repeats that with the same
                // buffer.
                doCalc(calcButton);
                view.showResults(vResults);
            }
        } else {
            // Every other calculator simply clears the form and results when switching sides, with
            // nothing saved.
            Arrays.fill(vInputs, Double.NaN);
            Arrays.fill(vResults, Double.NaN);
            view.clearInputs(vInputs);
            view.showResults(vResults);
        }

        view.onSwitch(v);
    }

    /**
     * Static so other screens can call it. The context must be an Activity or the cast fails, and
     * with no focused view there is no window token to hide from, so it returns early.
     */
    public static void hideKeyboard(Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        View view = ((Activity) context).getCurrentFocus();

        if (view == null) {
            return;
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Traces a bend made of two arcs, a straight and a final leg, producing five coordinate pairs;
     * slots 0, 3, 6, 9 and 12 get 0 and each point's two values follow them, with the total length
     * in slot 15. Angles arrive in degrees and are turned into radians with *PI/180.
     */
    private void onClick01(double v1, double R1, double d1, double L1, double v2, double R2, double d2, double L2, double v3, double R3, double d3, double v4, double R4, double d4, double L4) {

        //arc and straight lengths along the path
        double arc1 = d1 + (v1 + R2) * M_PI * L1 / 180.0;
        double arc1End = arc1 + v2;
        // Equals v2, since arc1 cancels out.
        double straight1 = arc1End - arc1;
        double arc2 = (v3 - R2) * M_PI * L2 / 180.0;
        double arc2End = arc1End + arc2;

        //variables
        double Z1_L1;
        double DeltaZ;
        double Z2_a;
        double Z2_b;
        double Z3_a;
        double Z3_b;
        double Z4_a;
        double Z4_b;
        double Z3_L2;
        double L3;
        double Z5_a;
        double cosA;
        double cosB;

        //calculations
        if (!imperialUnitsFlag) {
            //metric section
            Z1_L1 = cos(v1 / 180.0 * M_PI) * d1;
            // cos(90 - v1) is sin(v1), so DeltaZ is the negative vertical share of d1 while Z1_L1
            // is its horizontal share.
            DeltaZ = -(cos((90.0 - v1) / 180.0 * M_PI) * d1);

            double rad1 = v1 * M_PI / 180.0;
            double rise1 = sin(rad1) * L1;
            double rad2 = R2 * M_PI / 180.0;
            Z2_a = Z1_L1 + (rise1 + sin(rad2) * L1);
            // (1 - cos) * L1 is the sagitta-like rise of an arc of radius L1, taken for both
            // angles and subtracted to get the second point's offset.
            Z2_b = DeltaZ - ((1.0 - cos(rad1)) * L1 - (1.0 - cos(rad2)) * L1);

            Z3_a = Z2_a + cos(rad2) * v2;
            Z3_b = Z2_b + sin(rad2) * v2;

            double rad3 = v3 * M_PI / 180.0;
            Z4_a = Z3_a + (sin(rad3) * L2 - sin(rad2) * L2);
            Z4_b = Z3_b + ((1.0 - cos(rad3)) * L2 - L2 * (1.0 - cos(rad2)));

            Z3_L2 = d3 - Z4_b;
            double rad4 = (90.0 - v3) / 180.0 * M_PI;
            // arc2End cancels, leaving L3 = Z3_L2 / cos(rad4); when v3 is 0, rad4 is 90 degrees,
            // cos is close to 0 and L3 becomes very large.
            L3 = arc2End + Z3_L2 / cos(rad4) - arc2End;
            Z5_a = Z4_a + cos(v3 / 180.0 * M_PI) * L3;
            cosA = cos(rad4);
            cosB = cos(rad4);
        } else {
            //imperial section
            Z1_L1 = cos(v1 / 180.0 * M_PI) * d1;
            DeltaZ = -(cos((90.0 - v1) / 180.0 * M_PI) * d1);

            double rad1 = v1 * M_PI / 180.0;
            double rise1 = sin(rad1) * L1;
            double rad2 = R2 * M_PI / 180.0;
            Z2_a = Z1_L1 + (rise1 + sin(rad2) * L1);
            Z2_b = DeltaZ - ((1.0 - cos(rad1)) * L1 - (1.0 - cos(rad2)) * L1);

            Z3_a = Z2_a + cos(rad2) * v2;
            Z3_b = Z2_b + sin(rad2) * v2;

            double rad3 = v3 * M_PI / 180.0;
            Z4_a = Z3_a + (sin(rad3) * L2 - sin(rad2) * L2);
            Z4_b = Z3_b + ((1.0 - cos(rad3)) * L2 - L2 * (1.0 - cos(rad2)));

            Z3_L2 = d3 - Z4_b;
            double rad4 = (90.0 - v3) / 180.0 * M_PI;
            L3 = arc2End + Z3_L2 / cos(rad4) - arc2End;
            Z5_a = Z4_a + cos(v3 / 180.0 * M_PI) * L3;
            cosA = cos(rad4);
            cosB = cos(rad4);
        }

        // cosA and cosB are the same value, so Z5_b works out to Z3_L2 + Z4_b, which is d3.
        double Z5_b = cosA * (Z3_L2 / cosB) + Z4_b;
        double length_total = arc1 + straight1 + arc2 + L3;

        //save result
        vResults[0] = 0;
        vResults[3] = 0;
        vResults[6] = 0;
        vResults[9] = 0;
        vResults[12] = 0;

        vResults[1] = Z1_L1;
        vResults[2] = DeltaZ;

        vResults[4] = Z2_a;
        vResults[5] = Z2_b;

        vResults[7] = Z3_a;
        vResults[8] = Z3_b;

        vResults[10] = Z4_a;
        vResults[11] = Z4_b;

        vResults[13] = Z5_a;
        vResults[14] = Z5_b;

        vResults[15] = length_total;
    }

    /**
     * Circle area from a diameter in millimetres, scaled down by 1000 to metres, times pi/4 and
     * times 1000. For example v1 = 100 gives 0.01 * 0.7854 * 1000 = 7.854, so mass_h is 7.854 * v2
     * and mass_min is that divided by 1000.
     */
    private void onClick02(double v1, double v2) {
        //area, mass/hour, mass/minute
        double area, mass_h, mass_min;

        // check for metric/ import
        if (!imperialUnitsFlag) {
            area = sq(v1 / 1000) * M_PI / 4 * 1000;
            mass_h = area * v2;
            mass_min = mass_h / 1000;

        } else {
            // Imperial inches become millimetres through *25.4 before the same area formula runs,
            // and then a fixed factor is applied.
            area = sq(v1 * 25.4 / 1000) * M_PI / 4 * 1000 * 0.080519641;
            mass_h = area * v2;
            mass_min = mass_h / 42;
        }


        vResults[0] = area;
        vResults[1] = mass_h;
        vResults[2] = mass_min;
    }

    /**
     * Annulus area from inner v1 and outer v2: the difference of the two circle areas, with the
     * same scaling as onClick02. Inputs with v1 > v2 give a negative area.
     */
    private void onClick03(double v1, double v2, double v3) {
        //d_inner, d_outer, density
        //area, mass_per_hour, mass_per_minute
        double area, mass_per_hour, mass_per_minute;

        // check for metric/imper
        if (!imperialUnitsFlag) {
            area = (sq(v2 / 1000) - sq(v1 / 1000)) * M_PI / 4 * 1000;
            mass_per_hour = area * v3;
            mass_per_minute = mass_per_hour / 1000;
        } else {
            area = ((sq(v2 * 25.4 / 1000) - sq(v1 * 25.4 / 1000)) * M_PI / 4 * 1000) * 0.0805196;
            mass_per_hour = area * v3;
            mass_per_minute = mass_per_hour / 7.480519;
        }


        vResults[0] = area;
        vResults[1] = mass_per_hour;
        vResults[2] = mass_per_minute;
    }

    /**
     * tHousing scales the annulus area by C_mh, divides it by L and multiplies by FF. tBearing
     * reverses that FF factor and inverts the result, which works out to L / (area * C_mh), so it
     * does not depend on FF.
     */
    private void onClick04(double v1, double v2, double L, double FF, double C_mh) {
        //d_inner, d_outer, length, filling factor, capacity
        //housing temperature, bearing temperature
        double tHousing, tBearing;

        // check for metric/imper
        if (!imperialUnitsFlag) {
            tHousing = (((sq(v2 / 1000) - sq(v1 / 1000)) * M_PI / 4 * 1000) * C_mh) / L * FF;
            tBearing = 1 / (tHousing / FF);
        } else {
            // Imperial lengths go through *25.4 (inches to millimetres) and *0.3048 (feet to
            // metres); L is scaled by 3.7854 before dividing.
            tHousing = (((sq(v2 * 25.4 / 1000) - sq(v1 * 25.4 / 1000)) * M_PI / 4 * 1000) * C_mh) / (L * 3.7854) * (FF * 0.3048);
            tBearing = 1 / (tHousing / FF);

        }


        vResults[0] = tHousing;
        vResults[1] = tBearing;
    }

    /**
     * Linear map: (v1 - 1) / 1.6 * 100, where pow(x, 1) is just x. For example v1 = 2.6 gives 100
     * and v1 = 1 gives 0; imperial input is divided by 8.345406 first.
     */
    private void onClick05(double v1) {
        //T_bearing
        //lubrication

        if(imperialUnitsFlag){
            v1 = v1 / 8.345406;
        }

        double result =  (Math.pow((v1 - 1),1) / 1.6  * 100.0);


        vResults[0] = result;
    }

    /**
     * Free cross-section of a round body of diameter dOuter with up to five bores removed, given
     * as an absolute area and as a percentage of the full circle.
     */
    private void onClick06b(double d1, double d2, double d3, double d4, double d5, double dOuter, double rho) {
        //d1, d2, d3, d4, d5, outer d, density
        //area, mass_per_hour, area percentage

        //variables
        double AF, mH, dmA;

        //if any valve block info is NaN, assume its 0
        if (Double.isNaN(d3) || Double.isNaN(d4) || Double.isNaN(d5)) {

            d3 = Double.isNaN(d3) ? 0 : d3;
            d4 = Double.isNaN(d4) ? 0 : d4;
            d5 = Double.isNaN(d5) ? 0 : d5;

        }

        //check for metric vs imperial units
        if (!imperialUnitsFlag) {
            // Worked case: dOuter = 100, d1 = d2 = 30, others 0, gives AF = (10000 - 1800) * pi /
            // 4 / 1000 = 6.440 and dmA = 7.854, so dA is about 82 percent. Both areas share the
            // same /1000 scale, so the ratio is unitless.
            AF = ((sq(dOuter) - (sq(d1) + sq(d2) + sq(d3) + sq(d4) + sq(d5))) * M_PI / 4.0) / 1000;
            mH = AF * rho / 1000;
            dmA = sq(dOuter) * M_PI / 4000;

        } else {

            AF = ((sq(dOuter * 25.4) - (sq(d1 * 25.4) + sq(d2 * 25.4) + sq(d3 * 25.4) + sq(d4 * 25.4) + sq(d5 * 25.4))) * M_PI / 4.0) / 1000 * 0.0805196;
            mH = AF * rho / 42;
            dmA = sq(dOuter / 12) * M_PI / 4.0 * 7.480519;

        }

        double dA = (AF / dmA * 100);

        vResults[0] = AF;
        vResults[1] = mH;
        vResults[2] = dA;
    }

    /**
     * Same annulus area, mass and per-minute scaling as onClick03, used for the first side of
     * calculator 6.
     */
    private void onClick06a(double v1, double v2, double v3) {
        //v1=d1
        //v2=d2
        //v3=density
        //AG=area
        //mH=mass per hour
        //dmA=mass per hour scaled down
        double AG, mH, dmA;

        // check for metric/ import
        if (!imperialUnitsFlag) {
            AG = (sq(v2 / 1000) - sq(v1 / 1000)) * M_PI / 4 * 1000;
            mH = AG * v3;
            dmA = mH / 1000;
        } else {
            AG = (sq(v2 * 25.4 / 1000) - sq(v1 * 25.4 / 1000)) * M_PI / 4 * 1000 * 0.0805196;
            mH = AG * v3;
            dmA = mH / 42;
        }


        vResults[0] = AG;
        vResults[1] = mH;
        vResults[2] = dmA;
    }

    /**
     * Velocity is flow divided by annulus area, and L2 is v3 divided by that velocity; L2 goes
     * into both slot 1 and slot 2. Equal diameters give zero area and an infinite velocity, so L2
     * becomes 0.
     */
    private void onClick07(double v1, double v2, double v3, double v4) {
        //v1=d1
        //v2=d2
        //v3=density
        //v4=mh or flow
        //v = velocity
        //L2 = v3 / v

        double v, L2;
        // check for metric/ import
        if (!imperialUnitsFlag) {
            v = (v4 / 1000) / ((sq(v2 / 1000) - sq(v1 / 1000)) * M_PI / 4);
            L2 = v3 / v;
        } else {
            v = ((v4 * 3.785 / 1000) / ((sq(v2 * 25.4 / 1000) - sq(v1 * 25.4 / 1000)) * M_PI / 4)) * 3.28084;
            L2 = v3 / v;
        }


        vResults[0] = v;
        vResults[1] = L2;
        vResults[2] = L2;
    }

    /**
     * Both results are circle area times length times v3; V_needed uses the coefficient v4, and
     * MW_needed uses the fixed factor 2.5 in its place.
     */
    private void onClick08(double v1, double v2, double v3, double v4) {
        //v1=d1
        //v2=Length
        //v3=density
        //v4=coeff
        //V_needed = Li*coeffi*v2*sq(d/1000)*pi/4
        //MW_needed = density*2.5*Length*sq(d/1000)*pi/4
        double V_needed, MW_needed;

        // check for metric/ import
        if (!imperialUnitsFlag) {
            V_needed = sq(v1 / 1000) * M_PI / 4 * v2 * v4 * v3;
            MW_needed = sq(v1 / 1000) * M_PI / 4 * v2 * 2.5 * v3;
        } else {

            V_needed = sq((v1 * 25.4) / 1000) * M_PI / 4 * v2 * 0.3048 * v4 * v3 * 2.64172;
            MW_needed = sq(((v1 * 25.4)) / 1000) * M_PI / 4 * v2 * 0.3048 * 2.5 * v3 * 2.64172;
        }

        vResults[0] = V_needed;
        vResults[1] = MW_needed;

    }

    /**
     * _h is the length divided by the h/b ratio, so v5 = 0 makes it infinite. The result is the
     * circle volume plus v3 / 1000 * v4 * _h.
     */
    private void onClick09(double v1, double v2, double v3, double v4, double v5) {
        //v1=d1
        //v2=Length
        //v3=density
        //v4=lambda
        //v5=h/b ratio
        //V_needed = volume
        double _L = v2;
        double _h = v2 / v5;

        double V_needed = !imperialUnitsFlag
                ? sq(v1 / 1000) * M_PI / 4 * _L + ((v3 / 1000 * v4) * (_h))
                : (sq((v1 * 25.4) / 1000) * M_PI / 4 * _L * 0.3048 + ((v3 * 3.785412) / 1000 * v4) * (_h)) * 6.2898;


        vResults[0] = V_needed;

    }

    /**
     * Geometry of a stator tilted by a slope given in percent. The stator shortens the available
     * length by its protrusion, and the remainder is stretched by 1 / tan of the angle into the
     * T-piece length.
     */
    private void onClick10(double v1, double v2, double v3) {
        // v1= length of the stator [mm]
        // v2= stator diameter [mm]
        // v3= slope [%]
        // result0= total length
        // result1= length of the t-piece

        double stage1 = atan(v3 / 100);  // calculate the slope

        stage1 = stage1 * 180 / M_PI;  // convert arc into degree

        // Converting to degrees and back leaves stage1 as the same angle in radians.
        stage1 = stage1 * M_PI / 180;  // convert degree into arc


        double stage2 = (1 - cos(stage1)) * v2;  // protrusion of the stator

        double height = sin(stage1) * v2;  // height of the stator

        // A slope of 0 makes tan zero and the T-piece length infinite; a protrusion larger than v1
        // makes it negative.
        double stage3 = (v1 - stage2) / tan(stage1);  // length of the t-piece L0


        vResults[0] = height + stage3;  // total length L1
        vResults[1] = stage3;  // length of the t-piece L0

    }

    /**
     * Performs exactly the same computation as onClick10, for calculator 11.
     */
    private void onClick11(double v1, double v2, double v3) {
        // v1= length stator [mm]
        // v2= stator diameter [mm]
        // v3= slope [%]
        // result0= total length
        // result1= length of the t-piece

        double stage1 = atan(v3 / 100);  // calculate the slope

        stage1 = stage1 * 180 / M_PI;  // convert arc into degree

        stage1 = stage1 * M_PI / 180;  // convert degree into arc


        double stage2 = (1 - cos(stage1)) * v2;  // protrusion of the stator

        double height = sin(stage1) * v2;  // height of the stator

        double stage3 = (v1 - stage2) / tan(stage1);  // length of the t-piece L0


        vResults[0] = height + stage3;  // total length L1
        vResults[1] = stage3;  // length of the t-piece L0
    }

    /**
     * Converts between a slope angle and a percent grade depending on the active side. For example
     * 45 degrees gives tan * 100 = 100, and 100 percent gives atan(1) = 45 degrees.
     */
    private void onClick12(double v1) {
        //v1 = slope
        double result;
        if (view.isLeftInput()) {
            //degree to %
            result = tan(v1 * M_PI / 180) * 100;

        } else {
            //% to degree

            result = atan(v1 / 100) * 180 / M_PI;
        }

        vResults[0] = result;
    }

    /**
     * ratio = 100 / v1 * v2; for example 20 and 60 teeth give 300, and a zero v1 gives Infinity.
     */
    private void onClick13(double v1, double v2) {
        // planetary gearbox V2
        // v1= sun gear teeth count
        // v2= ring gear teeth count
        // result0= ratio

        double ratio = 100.0 / v1 * v2;

        vResults[0] = ratio;
    }

    /**
     * Same 100 / v1 * v2 expression as onClick13, with ring and planet tooth counts as inputs.
     */
    private void onClick14(double v1, double v2) {
        // planetary gearbox V2
        // v1= ring gear teeth count
        // v2= planet gear teeth count
        // result0= ratio

        double ratio = 100.0 / v1 * v2;

        vResults[0] = ratio;
    }

    /**
     * Gives sqrt(a^2 * b^2 / (a^2 + b^2)), that is a * b / sqrt(a^2 + b^2); for example 3 and 4
     * give sqrt(144 / 25) = 2.4.
     */
    private void onClick15(double v1, double v2) {
        // inverse series RF
        // v1= R1 [ohm]
        // v2= R2 [ohm]
        // result= RTot [ohm]

        double result1;

        result1 = (sq(v1) * sq(v2)) / (sq(v1) + sq(v2));

        result1 = sqrt(result1);

        vResults[0] = result1;
    }

    /**
     * v1 - sqrt(v1^2 - v2^2); for example 5 and 3 give 5 - 4 = 1. When v2 > v1 the root is NaN.
     */
    private void onClick16(double v1, double v2) {
        //prestress
        //nominal diameter, nut thickness
        double V_prestress;

        V_prestress = (v1 - sqrt(sq(v1) - sq(v2)));

        vResults[0] = V_prestress;
    }

    /**
     * Slope in percent becomes an angle in degrees (slot 0). Slot 1 is the arc rise (1 - cos) * v2
     * minus v3, and slot 2 is the height sin * v2; for example 100 percent gives 45 degrees.
     */
    private void onClick17(double v1, double v2, double v3) {
        //ventil Flatterung
        double result1, result2, result3;

        result1 = atan(v1 / 100) * 180 / M_PI;
        result2 = (1 - cos(result1 * M_PI / 180)) * v2 - v3;
        result3 = sin(result1 * M_PI / 180) * v2;

        vResults[0] = result1;
        vResults[1] = result2;
        vResults[2] = result3;
    }

    /**
     * Metric: volume is the circle area times v4 minus v2, and the force is a third of volume
     * times v3, made positive. The imperial branch works the other way round, deriving V_needed
     * from the same net value after computing the force.
     */
    private void onClick18(double v1, double v2, double v3, double v4) {
        //rotor dynamik
        double V_needed, MW_needed, weight;

        // check for metric/ imper
        if (!imperialUnitsFlag) {
            V_needed = (sq(v1 / 1000) * M_PI / 4 * 1000 * v4) - v2;
            MW_needed = abs((V_needed * v3) / 3);
            weight = MW_needed / 1000;
        } else {
            double dm = 25.4 * v1 / 1000;
            double force_per_cube = sq(dm) * M_PI / 4 * 1000 * v4 / 8.345406;
            double buoyancy = v2 * 1.488164;
            MW_needed = abs((force_per_cube - buoyancy) * v3 * 0.3048 / 3) / 0.453592;
            weight = 0.453592 * MW_needed / 1000;
            V_needed = (force_per_cube - buoyancy) / 1.488164;

        }

        vResults[0] = V_needed;
        vResults[1] = MW_needed;
        vResults[2] = weight;
    }

    /**
     * Ring area of a tube with outer diameter v1 and wall v2 is v1^2 - (v1 - 2*v2)^2 times pi/4.
     * The right side uses the factors 10 and 23, the left side 8 and 22.
     */
    private void onClick19(double v1, double v2) {
        // flanke buckle
        double force, weight, load;

        // check for metric/ imper

        boolean rightSide = !view.isLeftInput();

        if (!imperialUnitsFlag) {
            //metric section
            double area = (sq(v1) - sq(v1 - 2 * v2)) * M_PI / 4;
            // For example v1 = 100 and v2 = 10 give an area of (10000 - 6400) * pi / 4, about
            // 2827; on the left side the force is then 8 * 2827 / 1000, about 22.6.
            force = (rightSide ? 10 : 8) * area / 1000;
            weight = force / 9.81;
            load = area * (rightSide ? 23 : 22) / 1000 / 9.81;

        } else {
            //imperial section
            v1 = v1 * 25.4;
            double area = (sq(v1) - sq(v1 - 2 * v2 * 25.4)) * M_PI / 4;
            force = (rightSide ? 10 : 8) * area / 9.81 / 0.453592;
            weight = (force * 0.453592) / 1000;
            load = area * (rightSide ? 23 : 22) / 0.453592 / 9.81;


        }

        vResults[0] = force;
        vResults[1] = weight;
        // The German layout expects the load in slot 3 with slot 2 set to 0, while other layouts
        // read it from slot 2; this mapping has to match the layouts' result fields.
        if(Locale.getDefault().getLanguage().equals("de")){
            vResults[2] = 0;
            vResults[3] = load;
        }else{
            vResults[2] = load;
        }
    }

    /**
     * area is a single circle's area times the count v1. The pressure rise grows with flow squared
     * and falls with area squared, and the second result is flow spread over that area.
     */
    private void onClick20(double v1, double v2, double v3, double v4) {
        //water hammer
        double result1, result2;

        // check for metric/ imper
        if (!imperialUnitsFlag){
            //metric section
            double area = sq(v2) * M_PI / 4 * v1;
            result1 = (sq(v3) * 1.56 * v4) / (sq(area));
            result2 = (v3 / 1000) / 60 / (area * 1e-6);

        } else {
          //imperial section
            v2 = v2 / 32 * 25.4;
            double area = sq(v2) * M_PI / 4 * v1;
            double flow = v3 * 3.785;
            result1 = (sq(flow) * 1.56 * v4 / 8.345406);
            result1 = result1 / (sq(area)) * 14.503774;
            result2 = (flow / 1000) / 60 / (area * 1e-6);
            result2 = result2 * 3.28024;

        }



        vResults[0] = result1;  // deltaP sudden ejection
        vResults[1] = result2;  // flow rate
    }

    /**
     * v1 becomes metres before use; M1 = v2 * pi * v1 / 60, wR = v2 * 60 * v3, and wL is the
     * circumference v1 * pi times wR over 1000.
     */
    private void onClick21(double v1, double v2, double v3) {
        //weight turbangel
        double M1, wR, wL;

        //check for imperial vs metric
        if (!imperialUnitsFlag){
            //metric section
            v1 = v1 / 1000;
            M1 = v2 * M_PI * (v1 / 60);
            wR = v2 * 60 * v3;
            wL = v1 * M_PI * wR / 1000;
        }
        else{
            //imperial section
            v1 = v1 * 25.4;
            v1 = v1 / 1000;
            M1 = v2 * M_PI * (v1 / 60) * 3.28084;
            wR = v2 * 60 * v3;
            wL = v1 * M_PI * wR / 1000 / 1.609344;
        }

        vResults[0] = M1;  // needed force or m3
        vResults[1] = wR;  // rps
        vResults[2] = wL;  // rpm
    }

    /**
     * s1 = v1 * v2 drives all four results. In the metric branch s2 = 100 / s1, so an empty or
     * zero input gives Infinity.
     */
    private void onClick22(double v1, double v2, double v3) {
        //mic E-Speicher
        double B3, VOL, totalDm3, s1, s2;

        //check for  imperial vs metric
        if (!imperialUnitsFlag) {
            //metric section
            s1 = v1 * v2;
            B3 = v3 * s1; // Pumpengröße in cm3
             VOL = 1 * s1; // Pumpengöβe in l
            totalDm3 = 0.1 * s1 * 1000; // Pumpengöβe in dm3
             s2 = 100 / s1; // needed % mic

        } else {
            //imperial section
            s1 = v1 * v2;
            B3 = v3 * s1; // Pumpengröße in cm3
            VOL = 1 * s1; // Pumpengröße in l
            totalDm3 = VOL * 7.480519; // Pumpengröße in dm3
            s2 = 1 / (totalDm3 / 100) * 12; // needed % mic

        }

        vResults[0] = B3;  // entsprechende Pumpepgrösse in cm3
         vResults[1] =VOL ;  // entsprechende Pumpepgrösse in l
         vResults[2] =totalDm3 ;  // entsprechende Pumpepgrösse in dm3
         vResults[3] =s2 ;  // needed bias


    }

    /**
     * Sums three channels; each adds the bore area times 1000 times v10, minus a wall annulus
     * weighted by 0.955, multiplied by the channel count (v1, v4, v7). The sum is then scaled by
     * v11 / 3. The parameters come from input slots 1 to 13, skipping 0, 4 and 8.
     */
    private void onClick23(double v1, double v2, double v3, double v4, double v5, double v6, double v7, double v8, double v9, double v10,double v11) {
        debug("onClick23");
        // despatch volume valve block:
        //a1 tot length block
        //a1d1 out d
        //a1d2 in d
        //qty crosshole 1
        //a2 csh lenght
        //a2d1 valve1 lenght
        //a2d2 valve2 lenght
        //a2d3 valve3 lenght
        //m in use
        double absaugvolumen, absaugmenge;

        if (!imperialUnitsFlag) {
            //convert volume and weight in cm3/s
            absaugvolumen = (((pow((v2 / 1000), 2) * M_PI / 4) * 1000 * v10) - ((pow((v2 / 1000), 2) - pow(((v2 - v3 * 2) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v1; //channel1
            absaugvolumen = absaugvolumen + ((((pow((v5 / 1000), 2) * M_PI / 4)) * 1000 * v10) - ((pow((v5 / 1000), 2) - pow(((v5 - v6 * 2) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v4; //channel2
            absaugvolumen = absaugvolumen + ((((pow((v8 / 1000), 2) * M_PI / 4)) * 1000 * v10) - ((pow((v8 / 1000), 2) - pow(((v8 - v9 * 2) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v7; //channel3
            // Diameters in the pow calls are in millimetres and are divided by 1000 first; a wall
            // thickness greater than half the bore makes the inner diameter negative, but squaring
            // hides the sign.
            absaugvolumen = absaugvolumen * v11 / 3; //total volume in mm3/s //not important- do *3 if only one intake is open
            absaugmenge = absaugvolumen / 1000; //total weight in g/s (over the 10 kpa assumption)

        } else {
            //convert volume and weight in cm3/s
            absaugvolumen = (((pow(((v2 * 25.4) / 1000), 2) * M_PI / 4) * 1000 * v10 * 0.119826) - ((pow(((v2 * 25.4) / 1000), 2) - pow((((v2 * 25.4) - (v3 * 2 * 25.4)) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v1; //channel1
            absaugvolumen = absaugvolumen + ((((pow(((v5 * 25.4) / 1000), 2) * M_PI / 4)) * 1000 * v10 * 0.119826) - ((pow(((v5 * 25.4) / 1000), 2) - pow((((v5 * 25.4) - (v6 * 2 * 25.4)) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v4; //channel2
            absaugvolumen = absaugvolumen + ((((pow(((v8 * 25.4) / 1000), 2) * M_PI / 4)) * 1000 * v10 * 0.119826) - ((pow(((v8 * 25.4) / 1000), 2) - pow((((v8 * 25.4) - (v9 * 2 * 25.4)) / 1000), 2)) * 0.955 * M_PI / 4 * 1000)) * v7; //channel3
            absaugvolumen = absaugvolumen * 0.671969 * v11 / 3; //total volume in mm3/s (ideal above 30 kpa assumed)
            absaugmenge = absaugvolumen * 0.453592 / 1000; //total weight in g/s (over the 10 kpa assumption)

        }

        vResults[0] = absaugvolumen;  // Absaugvolumen
        vResults[1] = absaugmenge;  // Absaugmenge
    }

    /**
     * ratio = v1 / v5 and the mass is multiplied by v5 * ratio, so v5 cancels out and the result
     * scales with v1; only v5 = 0 differs, giving NaN.
     */
    private void onClick24(double v1, double v2, double v3, double v4, double v5, double v6, double v7) {
        //wasser injection Ventil - pump
        double mH, L0, ratio;

        // Calc mass moved by water pump
        if (!imperialUnitsFlag){
            ratio = v1 / v5;
            mH = (sq(v3 / 1000) - sq(v2 / 1000)) * M_PI / 4 * 1000 * v7 / v4 * v5 * ratio;
            // Equals mH + ratio * v6, the same total the imperial branch gets by reusing mH.
            L0 = (sq(v3 / 1000) - sq(v2 / 1000)) * M_PI / 4 * 1000 * v7 / v4 * v5 * ratio + ratio * v6; //total mass incl pass flow
        }else{
            ratio = v1 / v5;
            mH = (sq(v3 * 25.4 / 1000) - sq(25.4 * v2 / 1000)) * M_PI / 4 * 1000 * v7 / (3.7854 * v4) * (0.3048 * v5) * ratio;
            L0 = mH + ratio * v6; //total mass incl pass flow

        }

        // Each value fills two slots: mH goes to 0 and 1, L0 to 2 and 3.
        vResults[0] = mH;  // mass needed to be moved
        vResults[1] = mH;
        vResults[2] = L0;  // mass total
        vResults[3] = L0;
    }

    /**
     * Annulus area times v1 and v4 gives the mass flow; slot 1 stays 0 in metric and holds mH / 42
     * in imperial.
     */
    private void onClick25(double v1, double v2, double v3, double v4) {
        //Massstrom
        //m in use
        //Buchse d1
        //buchse d2
        //Buchse L
        double mH, barrels;

        // check for metric/ imper
        if (!imperialUnitsFlag){
            //metric
            mH = (sq(v3 / 1000) - sq(v2 / 1000)) * M_PI / 4 * 1000 * v1 * v4 / 1000;
            barrels = 0;
        } else {
            //imperial
            mH = (sq(v3 * 25.4 / 1000) - sq(25.4 * v2 / 1000)) * M_PI / 4 * 1000 * v1 * 0.3048 * v4 / 3.7854;
            barrels = mH / 42;

        }

        vResults[0] = mH;  // mass flow
        vResults[1] = barrels;

        Log.d("xxx", v1 + " " + v2 + " " + v3 + " " + v4 + " =>" + mH);
    }

    /**
     * Adds d^2 * qty / 1000 over four tube sizes, times pi/4, divides by a fill factor and returns
     * the diameter of one circle with that area. For example a single 10 mm tube gives 0.07854,
     * then 0.19635 at 40 percent, and a result of sqrt(250), about 15.81.
     */
    private void onClick26(double v1, double v2, double v3, double v4, double v5, double v6, double v7, double v8) {
        //Querschnitt krummmer
        //d tube1
        //qty tube1
        //d tube 2
        //qty tube 2
        //d tube 3
        //qty tube 3
        //d tube 4
        //qty tube 4

        double d1, dGage;
        debug("onClick26");

        if (!imperialUnitsFlag)
        {
            // mm
            d1 = (pow(v1, 2) * v2) / 1000 + (pow(v3, 2) * v4) / 1000 + (pow(v5, 2) * v6) / 1000 + (pow(v7, 2) * v8) / 1000;
            d1 = d1 * (M_PI / 4);
            // The quantities sum to the tube count: five or fewer tubes use a 40 percent fill
            // factor, six or more use 45 percent.
            if (v2 + v4 + v6 + v8 < 6) // less than 6 selected? (design 4 techt hole stage1 pipe)
            {
                dGage = 100 * d1 / 40; //fill factor 40%
                // Inverts the area formula: area * 4 / pi, rescaled by the same 1000 used above,
                // gives the squared diameter, so the result equals the combined diameter times
                // sqrt(100 / fill).
                vResults[0] = sqrt(dGage * 4 / M_PI / 0.001); // find equivalent circle

            }
            else        // more than 5 selected? (design 8 techt hole stage1 pipe)
            {
                dGage = 100 * d1 / 45; //fill factor 45%
                vResults[0] = sqrt(dGage * 4 / M_PI / 0.001); // find equivalent circle

            }
        }
        else     //imperial
        {
            d1 = (pow((v1 * 25.4), 2) * v2) / 1000 + (pow((v3 * 25.4), 2) * v4) / 1000 + (pow((v5 * 25.4), 2) * v6) / 1000 + (pow((v7 * 25.4), 2) * v8) / 1000 ;
            d1 = d1 * (M_PI / 4);
            if (v2 + v4 + v6 + v8 < 6) // less than 6 selected? (design 4 techt hole stage1 pipe)
            {
                dGage = 100 * d1 / 40; //fill factor 40%
                // Inch inputs become millimetres with *25.4 for the area, and the final diameter
                // goes back to inches with /25.4.
                vResults[0] = sqrt(dGage * 4 / M_PI / 0.001) / 25.4; // find equivalent circle

            }
            else        // more than 5 selected? (design 8 techt hole stage1 pipe)
            {
                dGage = 100 * d1 / 45; //fill factor 45%
                vResults[0] = sqrt(dGage * 4 / M_PI / 0.001) / 25.4; // find equivalent circle

            }

        }

    }

    /**
     * Slot 0 is the combined tube area, slot 1 that area scaled by the factor v1, and slot 2 the
     * equivalent single-circle diameter. For example tubes of 3 and 4 with quantity 1 give d2 =
     * sqrt(9 + 16) = 5.
     */
    private void onClick27(double v1, double v2, double v3, double v4, double v5, double v6, double v7, double v8, double v9) {
        //Querschnitt krummmer2
        //factor
        //d tube 1
        //qty tube 1
        //d tube 2
        //qty tube 2
        //d tube 3
        //qty tube 3
        //d tube 4
        //qty tube 4
        double d1, d2;
        debug("onClick27");

        if (!imperialUnitsFlag)
        {
            //metric section
            d1 = (pow(v2, 2) * v3) / 1000 + (pow(v4, 2) * v5) / 1000 + (pow(v6, 2) * v7) / 1000 + (pow(v8, 2) * v9) / 1000;
            d1 = d1 * (M_PI / 4);
            // Undoes the pi / 4 / 1000 scaling, so d2 is the square root of the sum of d^2 * qty.
            d2 = sqrt(4000 * d1 / M_PI); // find equivalent circle diameter
            vResults[0] = d1;
            vResults[1] = d1 * v1 / 1000;
            vResults[2] = d2;

        }
        else{
            //imperial section
            d1 = (pow((v2 * 25.4), 2) * v3) / 1000 + (pow((v4 * 25.4), 2) * v5) / 1000 + (pow((v6 * 25.4), 2) * v7) / 1000 + (pow((v8 * 25.4), 2) * v9) / 1000;
            d1 = d1 * (M_PI / 4) * 0.0805196;
            // The fixed factor is divided out again before the circle is inverted, so the imperial
            // diameter follows the same geometry and is returned in inches.
            d2 = sqrt(d1 / 0.0805196 * 4000 / M_PI) / 25.4;  // find equivalent circle diameter

            vResults[0] = d1;
            vResults[1] = d1 * v1;
            vResults[2] = d2;


        }
    }

    /**
     * Adds quantity times GHM over five tube kinds into slot 0 and divides that by v1 for slot 1;
     * a zero v1 gives Infinity. onSwitch carries v1 across both sides.
     */
    private void onClick28(double v1, double v2, double v3, double v4, double v5, double v6, double v7, double v8, double v9, double v10, double v11) {

        //Ouverturview darferniss Reduzierview Spirale
        //d ouverture
        //qty tube 1
        //GHM tube 1
        //qty tube 2
        //GHM tube 2
        //qty tube 3
        //GHM tube 3
        //qty tube 4
        //GHM tube 4
        //qty tube 5
        //GHM tube 5
        //result[0] = Menge Darferniss Total
        //result[1] = Ouverturen Total
        debug("onClick28");
        double totalAktiveTuben = (v2 * v3 + v4 * v5 + v6 * v7 + v8 * v9 + v10 * v11);

        vResults[0] = totalAktiveTuben;
        vResults[1] = totalAktiveTuben / v1;

    }

    private static void debug(String text) {
        Log.d(LOG_TAG, text);
    }

    /**
     * Uses the same three extra keys that onCreate reads, so the info screen receives the same
     * calculator index and its title and subtitle resources.
     */
    private void launchInfoView(int id, int titleId, int subtitleId) {
        final Intent intent = new Intent(this, InfoView.class);
        intent.putExtra(Constants.CALC_INDEX_KEY, id);
        intent.putExtra(Constants.VIEW_TITLE_KEY, titleId);
        intent.putExtra(Constants.VIEW_SUBTITLE_KEY, subtitleId);
        this.startActivity(intent);
    }

    /**
     * Maps a calculator index to its info title string; only the listed indices have one.
     */
    private static int getTitleId(int index) {
        switch (index) {
            case 4:
                return R.string.calc04_title;
            case 5:
                return R.string.calc05_title;
            case 8:
                return R.string.calc08_title;
            case 9:
                return R.string.calc09_title;
            case 10:
                return R.string.calc10_title;
            case 11:
                return R.string.calc11_title;
            case 16:
                return R.string.calc16_title;
            case 17:
                return R.string.calc17_title;
            case 21:
                return R.string.calc21_title;
            case 26:
                return R.string.calc26_title;
            case 28:
                return R.string.calc28_title;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Subtitle counterpart of getTitleId; it covers the same indices and throws for the same ones.
     */
    private static int getSubtitleId(int index) {
        switch (index) {
            case 4:
                return R.string.calc04_subtitle;
            case 5:
                return R.string.calc05_subtitle;
            case 8:
                return R.string.calc08_subtitle;
            case 9:
                return R.string.calc09_subtitle;
            case 10:
                return R.string.calc10_subtitle;
            case 11:
                return R.string.calc11_subtitle;
            case 16:
                return R.string.calc16_subtitle;
            case 17:
                return R.string.calc17_subtitle;
            case 21:
                return R.string.calc21_subtitle;
            case 26:
                return R.string.calc26_subtitle;
            case 28:
                return R.string.calc28_subtitle;
            default:
                throw new AssertionError();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig){
            super.onConfigurationChanged(newConfig);
            // Hides the custom keyboard on every configuration change before the title is
            // adjusted.
            this.minimizeKeyboard();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // In landscape the title bar's parent collapses to zero height and its text is
                // cleared, leaving the screen to the form; portrait restores WRAP_CONTENT and the
                // title from titleId.
                TextView title = getWindow().getDecorView().findViewById(R.id.title);

                ViewGroup.LayoutParams titleLayoutParams = ((View) title.getParent()).getLayoutParams();
                titleLayoutParams.height = 0;
                ((View) title.getParent()).setLayoutParams(titleLayoutParams);
                title.setText("");
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
                TextView title = getWindow().getDecorView().findViewById(R.id.title);

                ViewGroup.LayoutParams titleLayoutParams = ((View) title.getParent()).getLayoutParams();
                titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((View) title.getParent()).setLayoutParams(titleLayoutParams);
                title.setText(titleId);
            }
    }

    /**
     * Showing the keyboard anchors the scroll view above the keyboard view so the fields stay
     * visible; calculator 1 keeps its layout unchanged.
     */
    private void showKeyboard() {
        if (mKeyboardView.getVisibility() == View.GONE) {
            mKeyboardView.setVisibility(View.VISIBLE);
            if(index != 1){
                final ViewGroup vg = view.findViewById(R.id.scrollView);
                RelativeLayout.LayoutParams graphLayoutParams = (RelativeLayout.LayoutParams) vg.getLayoutParams();
                graphLayoutParams.addRule(RelativeLayout.ABOVE, R.id.keyboardview);
                vg.setLayoutParams(graphLayoutParams);
            }
        }
    }

    /**
     * Does nothing if the keyboard is already gone. Otherwise addRule replaces the earlier ABOVE
     * anchor, so the scroll view goes back to sitting above the graph view.
     */
    private void minimizeKeyboard() {
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            mKeyboardView.setVisibility(View.GONE);
            final ViewGroup graph = view.findViewById(R.id.scrollView);
            RelativeLayout.LayoutParams graphLayoutParams = (RelativeLayout.LayoutParams) graph.getLayoutParams();
            graphLayoutParams.addRule(RelativeLayout.ABOVE, R.id.graph);
            graph.setLayoutParams(graphLayoutParams);
        }
    }


    /**
     * Tidies typed number text: keeps a leading minus, merges separators into a single decimal
     * dot, removes leading zeros and trailing separators, and returns "0" for empty or digit-free
     * text. For example "-0012,50" passes through replaceDots to "-0012.50", loses the sign and
     * zeros to give "12.50", and returns "-12.50".
     */
    private static String cleanDigitText(String inputText) {

        String outputText = inputText;
        String minus = "";
        if (outputText == null || outputText.isEmpty()) {
            outputText = "0";

        } else {

            if (outputText.length() > 1) {
                // A minus anywhere after the first character is dropped, while a minus in first
                // place is kept.
                if (outputText.lastIndexOf("-") > 0) {
                    outputText = outputText.substring(0, 1) + outputText.substring(1).replace("-", "");
                }

                // split drops trailing empty pieces, so "5," gives one piece and skips
                // replaceDots; the trailing comma is removed just below instead.
                if (outputText.split(Pattern.quote(",")).length > 1 || outputText.split(Pattern.quote(".")).length > 1) {

                    outputText = replaceDots(outputText);
                }

                if (outputText.endsWith(".") || outputText.endsWith(",")) {

                    outputText = outputText.substring(0, outputText.length() - 1);
                }
            } else {
                // A single-character entry that is only a separator or a minus becomes "0".
                outputText = outputText.replace(".", "0");
                outputText = outputText.replace(",", "0");
                outputText = outputText.replace("-", "0");
            }

            if (!outputText.matches(".*\\d+.*")) {
                outputText = "0";
            }

            if (outputText.startsWith(".") || outputText.startsWith(",")) {
                outputText = "0" + outputText;

            }
        }

        if (outputText.startsWith("-")) {
            outputText = outputText.substring(1);
            minus = "-";
        }

        // Removing leading zeros can empty the string, as with "000", and the checks below then
        // restore "0" or "0," in front of the fraction.
        while (outputText.startsWith("0")) {
            outputText = outputText.substring(1);
        }
        if (outputText.startsWith(",") || outputText.startsWith(".")) {

            outputText = "0" + outputText;

        }


        while (outputText.endsWith(".") || outputText.endsWith(",")) {
            outputText = outputText.substring(0, outputText.length() - 1);
        }

        if (outputText.isEmpty()) {
            outputText = "0";
        }


        outputText = minus + outputText;

        return outputText;

    }

    /**
     * Keeps only the first separator, as a dot, and joins the rest of the digits. The first pass
     * turns commas into at most one dot and the second merges dots the same way, so "1,2,3"
     * becomes "1.23" and "1.2,3" becomes "1.2.3" and then "1.23".
     */
    private static String replaceDots(String inputText) {

        String outputText = "";
        String outputText2 = "";
        String[] stringArray = inputText.split(Pattern.quote(","));

        for (int i = 0; i < stringArray.length; i++){
            if (i == 1){
                outputText2 = outputText2 + ".";

            }
            outputText2 = outputText2 + stringArray[i];
        }

        stringArray = outputText2.split(Pattern.quote("."));
        for (int i = 0; i < stringArray.length; i++){
            if (i == 1){
                outputText = outputText + ".";

            }
            outputText = outputText + stringArray[i];
        }

        return outputText;
    }



    @Override
    public void onBackPressed() {

        if (mKeyboardView.getVisibility() == View.GONE){
            this.finish();
        }else{
            minimizeKeyboard();
        }
    }
}
