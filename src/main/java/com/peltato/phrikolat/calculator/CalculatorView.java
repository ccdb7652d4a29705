/*
 * Hosts one of several numbered calculators inside a single inflated layout. onFinishInflate
 * collects the input and result cells; setup(index, textId) then loads label, unit and digit-count
 * arrays chosen by the calculator number, by the imperial-units preference and, for calculators 6,
 * 12, 16, 19 and 28, by the active left/right switch. A TextWatcher on each input keeps a filled
 * flag per field, enables the calculate button once the required fields are filled, and calls
 * performClick to recompute when results are already shown. Callers read numbers with readInputs
 * and pass results back to showResults, which formats them and, for calculator 1, redraws the
 * graph.
 */
package com.peltato.phrikolat.calculator;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.LevelListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.peltato.phrikolat.R;
import com.peltato.phrikolat.util.MyObserver;
import com.peltato.phrikolat.util.MyPrefs;
import com.peltato.phrikolat.util.Util;
import com.peltato.phrikolat.widget.GraphView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class CalculatorView extends RelativeLayout{
    /**
     * Converts the value in calculator 1's angle fields from degrees to radians before Math.tan.
     */
    private static final double M_PI = Math.PI;

    /**
     * Two-digit zero padding for fmtTime, so 7 minutes and 5 seconds become "07:05".
     */
    private static final NumberFormat INT_FORMAT = new DecimalFormat("00");
    /**
     * Indexed by a result's digit count from the ndigits arrays, so only counts 0, 1 and 2 select
     * a format; formatResult handles -1 and -2 before it reaches this array.
     */
    private static final NumberFormat[] FLOAT_FORMATS = { Util.createFloatFormat(0), Util.createFloatFormat(1), Util.createFloatFormat(2) };

    /**
     * True only while calculator 6 is set up. It moves the TextWatcher from the per-calculator
     * rules to the left/right switch rules, and it limits which focused fields scrollToBottom
     * refocuses.
     */
    boolean annularVolumeActivated;
    private int[] colSpans;

    /**
     * Input cells in row order, collected once in onFinishInflate. The array can be longer than
     * the current calculator needs, and only the first inputCount entries are read, cleared or
     * filtered.
     */
    private TextView[] wInputs;
    /**
     * Value cells of the results table in child order; showResults writes the first resultCount of
     * them.
     */
    private TextView[] wResults;

    private Button wCalcButton,wInfoButton;
    private Button wSwitchLeft, wSwitchRight;
    /**
     * Active switch side, true for left. doSetupSwitches resets it to true, so each switched
     * calculator opens on its left side.
     */
    private boolean zLeftInput;
    private TextView wLegend;

    private ScrollView wScroll;
    private ViewGroup wSwitches;
    private View wSwitchStrut;
    private View wOptionalStrut;
    private ViewGroup wInputsTable,wInputsTableOptional;
    private ViewGroup wResultsTable;

    /**
     * Set by showResults when every shown result is a number. While it is true, any edit that
     * leaves the required fields filled recomputes at once through performClick.
     */
    private boolean zHasResults = false;

    /**
     * Last first result of calculators 12 and 6, NaN until one has been shown; onSwitch writes it
     * into the first input so the value carries over to the other side.
     */
    private double vResult12 = Double.NaN;
    private double vResult06 = Double.NaN;

    /**
     * Per-result format codes from the ndigits array: 0 to 2 decimal places, -1 for
     * minutes:seconds, -2 for an empty cell.
     */
    private int[] resultsDigits;
    private double[] nanResults;

    /**
     * Current calculator number. setup returns at once when asked for the number already set, and
     * onFinishInflate acts on whatever value this field holds at inflation.
     */
    private int index;
    /**
     * Number of labels in the current input array, set by setupInputRows; it bounds the loops over
     * wInputs and the filled-flag count.
     */
    private int inputCount;
    private int resultCount;

    /**
     * One flag per tracked input, true when that field holds text. Calculators 23, 26 and 27 get
     * fixed sizes; the others get one flag per collected input.
     */
    private boolean[] zInputsFilled;
    private MyObserver mObserver;

    /**
     * Read from MyPrefs once in onFinishInflate and not read again in this class; true selects the
     * arrays with the _i_ infix.
     */
    private Boolean imperialUnitsFlag = false;

    /**
     * 1-based positions of calculator 1's angle fields. contains sorts this array in place, which
     * leaves it unchanged because it is already ascending.
     */
    private int [] notEnabled = {1,6,9};

    public CalculatorView(Context context) {
        this(context, null);
    }

    /**
     * Children do not exist yet at this point; they are looked up in onFinishInflate.
     */
    public CalculatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * The results table is cast to ResultsLayoutde under a German default locale and to
     * ResultsLayout otherwise, so the inflated results view must be of the matching class. reset
     * runs before requestLayout so the new rows are measured.
     */
    private void refresh() {
        if(!Locale.getDefault().getLanguage().equals("de"))
         ((ResultsLayout) wResultsTable).reset();
        else
            ((ResultsLayoutde) wResultsTable).reset();

        requestLayout();

    }

    /**
     * Resolves every child view once the layout has inflated, collects the input and result cells,
     * and sizes the per-field arrays. setup relies on all of these fields, so it can only run
     * after this method.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        wScroll = findViewById(R.id.scrollView);
        wSwitches = findViewById(R.id.switches);
        wSwitchStrut = findViewById(R.id.vstrut);
        wOptionalStrut = findViewById(R.id.vstrut_optional);
        wSwitchLeft = findViewById(R.id.switchLeft);
        wSwitchRight = findViewById(R.id.switchRight);
        wInputsTable = findViewById(R.id.inputs);
        wInputsTableOptional = findViewById(R.id.inputs1);
        wResultsTable = findViewById(R.id.results);
        wLegend = findViewById(R.id.legend);

        // getInputFields also attaches one TextWatcher per field and reads index; a value of 0
        // here pulls the optional table's cells into wInputs.
        wInputs = getInputFields(wInputsTable);
        wResults = getResultFields(wResultsTable);
        switch(index){
            case 1:
                // Calculator 1 tracks only the main-table fields: with 20 collected fields and 5
                // optional children the array holds 20 - 5 - 1 = 14 flags.
                zInputsFilled = new boolean[wInputs.length - wInputsTableOptional.getChildCount()-1];
                break;
            case 23:
                zInputsFilled = new boolean[14];
                break;
            case 26:
                zInputsFilled = new boolean[12];
                break;
            case 27:
                zInputsFilled = new boolean[14];
                break;
            default:
                zInputsFilled = new boolean[wInputs.length];

        }
        // Sized to the result cells, so an ndigits resource array must not be longer than the
        // number of result cells, or setupDigitCount writes past the end.
        resultsDigits = new int[wResults.length];
        nanResults = Util.take(wResults.length, Double.NaN);
        colSpans = new int[wResults.length];
        // wCalcButton starts as calcButton; showOrHideInfoButton repoints it to calcButton2 for
        // calculator 1.
        wCalcButton = findViewById(R.id.calcButton);
        wInfoButton = findViewById(R.id.infoButton);
        {
            Util.addLayoutListener(wInputsTable);
            Util.addLayoutListener(wInputsTableOptional);
            Util.addLayoutListener(wResultsTable);
            Util.addLayoutListener(wCalcButton);
            Util.addLayoutListener(findViewById(R.id.calcButton2));
            Util.addLayoutListener(wInfoButton);
            Util.addLayoutListener(findViewById(R.id.keyboardview));

        }
        this.imperialUnitsFlag = MyPrefs.isImperialUnits(getContext());

    }

    /**
     * Besides setting the info button, calculator 1 repoints wCalcButton at calcButton2 and draws
     * an empty graph, so the plot area appears before the first result.
     */
    private void showOrHideInfoButton(int i) {

        if(i == 1){
            wCalcButton = findViewById(R.id.calcButton2);

            // With null data drawGraph falls back to 20 intervals of 1 on each axis and a scale of
            // 1.
            drawGraph(null,null,null,null,"Drilling Profile", GraphView.LINE);
        }




        // The info button shows only for the listed calculators. Calculator 16 shows it on its
        // right side and hides it on its left.
        if(i == 4 || i == 5 || i == 8 || i == 10 || i == 11 || i == 16 || i == 17 || i == 21 || i == 26 || i == 28) {
            if (i == 16 && zLeftInput) {
                wInfoButton.setVisibility(View.GONE);
            } else
                wInfoButton.setVisibility(View.VISIBLE);
        } else {
            wInfoButton.setVisibility(View.GONE);
        }

    }

    /**
     * Rules are recognised by id, so a divider in either table must carry R.id.hrule to be
     * skipped.
     */
    private static boolean isHRule(View v) {
        return v.getId() == R.id.hrule;
    }

    /**
     * A row with fewer than three children is taken as a title row with no input. The view must be
     * a ViewGroup, or the cast fails.
     */
    private static boolean isInputTitle(View v){
        return ((ViewGroup)v).getChildCount() < 3;
    }

    /**
     * A unit cell is recognised by the id R.id.unit; setupResultRows uses this to find rows that
     * have no unit.
     */
    private static boolean isUnit(View v){
        return v.getId() == R.id.unit;
    }


    /**
     * Returns the field's position among its parent's children, rules and titles included, not its
     * position in the inputs array.
     */
    public int getInputIndex(TextView [] inputs, TextView input){
        ViewGroup group = (ViewGroup) input.getParent();
        return group.indexOfChild(input);
    }

    /**
     * Walks the input table's children, and for calculator 0 the optional table's as well. From
     * each row that is neither a rule nor a title it takes the input cell and gives it a watcher
     * bound to its own slot.
     */
    private TextView[] getInputFields(ViewGroup group) {
        int parentCount = group.getChildCount();

        int finalCount;
        TextView[] fields;

        if(index == 0) {
            // Rows alternate with rules, so about half the children are fields: 15 children give
            // 15 / 2 + 1 = 8 slots. Calculator 0 adds the optional table's children less two.
            fields = new TextView[group.getChildCount() / 2 + 1 + (wInputsTableOptional.getChildCount() - 2)];
            finalCount = group.getChildCount() + wInputsTableOptional.getChildCount() -1;
        }
        else {
            finalCount = group.getChildCount();
            fields = new TextView[group.getChildCount() / 2 + 1 ];
        }

        int ind = 0;

            for (int j = 0; j < finalCount; j++) {
                View v;
                if(j < parentCount)
                    v = group.getChildAt(j);
                else {
                    // Past the main table the loop reads the optional table. Once d, which is
                    // counted from this view's own child count, passes 2, the read position moves
                    // on by one.
                    int d =(j - getChildCount());
                        if(d > 2){
                            v = wInputsTableOptional.getChildAt(j - parentCount + 1);
                        } else
                        v = wInputsTableOptional.getChildAt(j - parentCount);
                }

                // Skipping rules and title rows keeps the fields dense, so fields[k] is the k-th
                // row that takes input.
                if (!isHRule(v) && !isInputTitle(v)) {
                    TextView e = v.findViewById(R.id.input);
                    // The watcher gets ind before it is incremented, so the watcher for fields[k]
                    // updates flag k.
                    TextWatcher t = createTextChangedListener(ind);
                    e.addTextChangedListener(t);

                    fields[ind++] = e;
                }
            }

        return fields;
    }

    /**
     * Collects result cells in child order, so wResults[k] is the value cell of the k-th result
     * row.
     */
    private static TextView[] getResultFields(ViewGroup group) {
        List<TextView> fields = Util.newArrayList();
        // Result fields whose following unit cell is empty get cleared; the last child is skipped.
        for (int i = 0, count = group.getChildCount(); i < count; i++) {
            View v = group.getChildAt(i);
            if (v.getId() == R.id.result) {
                if(i < group.getChildCount()-1) {
                    // The child after each result cell is cast to TextView, so every result cell
                    // that is not last must be followed by a text view.
                    TextView num = (TextView) group.getChildAt(i + 1);
                    if (num.getText().length() == 0) {
                        TextView e = (TextView) v;
                        e.setText("");
                    }
                }
                if(i < group.getChildCount()-1) {
                    fields.add((TextView) v);
                }
            }
        }
        return Util.toArray(fields, TextView.class);
    }

    /**
     * Formats an id in hex, so 255 becomes "0xff".
     */
    private static String toHexId(int i) {
        return "0x" + Integer.toHexString(i);
    }

    /**
     * Builds the watcher for input slot ind. Only afterTextChanged does any work: it updates the
     * filled flags and the calculate button, and it keeps the cursor at the end.
     */
    private TextWatcher createTextChangedListener(int ind) {
        return new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // Drop a second decimal separator.
                if (length > 1 && (s.charAt(length - 1) == '.' || s.charAt(length - 1) == ',') && (s.toString().substring(0, s.length() - 1).contains(".") || (s.toString().substring(0, s.length() - 1).contains(",")))) {
                    // Typing "," after "2.5" leaves "2.5,", whose prefix contains ".", so the new
                    // comma is deleted. The delete edits the Editable and runs this watcher again
                    // with "2.5".
                    s.delete(length - 1, length);
                }
                // Slots past the flag array, such as calculator 1's optional fields, change no
                // flag and do not touch the button, but they still get the cursor move below.
                if (ind < zInputsFilled.length) {
                    zInputsFilled[ind] = length >= 1;
                    boolean allInputsFilled = false;
                    // There are three rule sets. With calculator 6 inactive, the per-calculator
                    // overrides apply. With it active, the left side requires every counted field
                    // and the right side only fields 0, 1, 5 and 6.
                    if(!annularVolumeActivated) {
                        // Calculator 1 does not require fields 11 and 14: they are marked filled
                        // on every edit.
                        if(index ==1) {
                            zInputsFilled[11] = true;
                            zInputsFilled[14] = true;
                        }
                        else if(index == 23) {
                            zInputsFilled[0] = true;
                            zInputsFilled[4] = true;
                            zInputsFilled[8] = true;
                            zInputsFilled[5] = true;
                            zInputsFilled[6] = true;
                            zInputsFilled[7] = true;
                            zInputsFilled[9] = true;
                            zInputsFilled[10] = true;
                            zInputsFilled[11] = true;
                        }
                        else if(index == 26){
                            // Flags 0, 3, 6 and 9 are cleared first, even when this edit has just
                            // set one of them; only the sum test below sets them again.
                            zInputsFilled[0] = false;
                            zInputsFilled[3] = false;
                            zInputsFilled[6] = false;
                            zInputsFilled[9] = false;
                            try {
                                // Fields 2, 5, 8 and 11 are read as whole numbers, and an empty
                                // field counts as 0.
                                String inputS = String.valueOf(wInputs[2].getText());
                                String inputM = String.valueOf(wInputs[5].getText());
                                String inputL = String.valueOf(wInputs[8].getText());
                                String in = String.valueOf(wInputs[11].getText());
                                int sv = 0;
                                int m = 0;
                                int h = 0;
                                int i = 0;
                                if(inputS.length() > 0)
                                    sv = Integer.parseInt(inputS);
                                if(inputM.length() > 0)
                                    m = Integer.parseInt(inputM);
                                if(inputL.length() > 0)
                                    h = Integer.parseInt(inputL);
                                if(in.length() > 0)
                                    i = Integer.parseInt(in);
                                // Entries 1, 1, 1 and an empty field add up to 3 > 2 and set the
                                // flags. A non-integer such as "1.5" throws, the catch is silent,
                                // and the flags stay false.
                                if((sv+m+h+i) > 2){
                                    zInputsFilled[0] = true;
                                    zInputsFilled[3] = true;
                                    zInputsFilled[6] = true;
                                    zInputsFilled[9] = true;
                                }
                            } catch (Exception e) {

                            }
                            // This runs after the sum test, so flags 6 and 9 end up true whatever
                            // the sum; only flags 0 and 3 depend on it.
                            zInputsFilled[4] = true;
                            zInputsFilled[5] = true;
                            zInputsFilled[6] = true;
                            zInputsFilled[7] = true;
                            zInputsFilled[8] = true;
                            zInputsFilled[9] = true;
                            zInputsFilled[10] = true;
                            zInputsFilled[11] = true;
                            zInputsFilled[12] = true;

                        }
                        else if(index == 27){
                            // Calculator 27 forces these flags on every edit and leaves the others
                            // to the user.
                            zInputsFilled[1] = true;
                            zInputsFilled[4] = true;
                            zInputsFilled[7] = true;
                            zInputsFilled[10] = true;
                            zInputsFilled[5] = true;
                            zInputsFilled[6] = true;
                            zInputsFilled[8] = true;
                            zInputsFilled[9] = true;
                            zInputsFilled[11] = true;
                            zInputsFilled[12] = true;
                        }
                        else if(index == 28){
                            // Calculator 28 reaches flag 15, so its flag array, sized from the
                            // collected fields, needs at least 16 entries.
                            zInputsFilled[1] = true;
                            zInputsFilled[4] = true;
                            zInputsFilled[7] = true;
                            zInputsFilled[10] = true;
                            zInputsFilled[13] = true;
                            zInputsFilled[5] = true;
                            zInputsFilled[6] = true;
                            zInputsFilled[8] = true;
                            zInputsFilled[9] = true;
                            zInputsFilled[11] = true;
                            zInputsFilled[12] = true;
                            zInputsFilled[14] = true;
                            zInputsFilled[15] = true;
                        }
                        // For calculator 1 the count passed is inputCount less the optional
                        // children plus one, so 20 - 5 + 1 = 16; other calculators pass
                        // inputCount.
                        allInputsFilled = Util.areAllTrue(zInputsFilled, index ==1 ?  inputCount-wInputsTableOptional.getChildCount() + 1 : inputCount);
                        wCalcButton.setEnabled(allInputsFilled);
                        if(allInputsFilled) {
                            // Calculator 23 fires a long click on the calculate button as soon as
                            // its required fields are filled.
                            if (index == 23) {
                                wCalcButton.performLongClick();
                            }
                        }
                    }
                    else if(zLeftInput){
                        // Left side of calculator 6: the same count rule, with no forced flags.
                        allInputsFilled = Util.areAllTrue(zInputsFilled, index == 1 ? (inputCount-wInputsTableOptional.getChildCount() + 1) : inputCount);
                        wCalcButton.setEnabled(allInputsFilled);
                    }
                    else{
                        allInputsFilled = zInputsFilled[0] && zInputsFilled[1] && zInputsFilled[5] && zInputsFilled[6];
                        wCalcButton.setEnabled(allInputsFilled);
                    }
                    // Recomputes only after a full result set has been shown, so typing into an
                    // empty form does not call performClick.
                    if(((allInputsFilled)&&  zHasResults)) {
                        performClick();
                    }
                }

                // Puts the cursor after the last character, including after the separator deletion
                // above has shortened the text.
                int spos = wInputs[ind].getText().length();
                ((EditText)wInputs[ind]).setSelection(spos);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }
        };
    }

    /**
     * Length of the collected input array, which can exceed the current inputCount.
     */
    public int getMaxInputCount() {
        return wInputs.length;
    }

    public int getMaxResultCount() {
        return wResults.length;
    }

    /**
     * Returns the internal array itself, so a caller's changes to it reach this view.
     */
    public TextView[] getInputFields() {
        return wInputs;
    }

    public int getIndex() {
        return index;
    }

    public int getInputCount() {
        return inputCount;
    }

    public int getResultCount() {
        return resultCount;
    }

    public boolean isLeftInput() {
        return zLeftInput;
    }

    /**
     * Returns early for the current number, so a new textId with the same number keeps the old
     * subtitle; because index starts at 0, a first call with 0 also returns at once. Calculators
     * 6, 12, 16, 19 and 28 get their switch labels and then build rows through onSwitch; all
     * others build rows directly and hide the switch bar.
     */
    public void setup(int index, int textId) {
        if (this.index == index) {
            return;
        }
        this.index = index;

        Util.setText(this, R.id.subTitle, textId);

        if (index == 6 || index == 12 || index == 16 || index == 19 || index == 28) {

            if(index == 6){
                   annularVolumeActivated = true;
            }
            else annularVolumeActivated = false;

            setupSwitches(index);
            // force makes onSwitch rebuild even though zLeftInput already matches the left button;
            // the call also ends in performClick.
            onSwitch(zLeftInput ? wSwitchLeft : wSwitchRight, true);
        }
        else{
            // Every calculator except 6 runs with annularVolumeActivated off, which selects the
            // per-calculator rules in the watcher.
            annularVolumeActivated = false;

            setupRows(index);
            hideSwitches();
        }
        // The legend is shown only for calculators 16 and 19; onSwitch sets its text.
        wLegend.setVisibility((index == 19 || index == 16) ? View.VISIBLE : View.GONE);
    }

    /**
     * Chooses the five resource arrays for a calculator without a switch, imperial or metric
     * according to imperialUnitsFlag. The switched numbers 6, 12, 16, 19 and 28, like any unknown
     * number, reach default and throw AssertionError.
     */
    private void setupRows(int index) {
        if(imperialUnitsFlag) {
            switch (index) {

                case 1: // Drilling Profile
                    setupRows( R.array.calc_input01_labels,R.array.calc_input01_i_units,R.array.calc_result01_labels,R.array.calc_result01_i_units, R.array.calc_result01_ndigits);
                    break;
                case 2:
                    setupRows( R.array.calc_input02_labels,R.array.calc_input02_i_units, R.array.calc_result02_labels,  R.array.calc_result02_i_units, R.array.calc_result02_i_ndigits);
                    break;
                case 3:
                    setupRows( R.array.calc_input03_labels,R.array.calc_input03_i_units, R.array.calc_result03_labels, R.array.calc_result03_i_units, R.array.calc_result03_i_ndigits);
                    break;
                case 4:
                    setupRows(R.array.calc_input04_labels,  R.array.calc_input04_i_units,R.array.calc_result04_labels,  R.array.calc_result04_i_units,R.array.calc_result04_i_ndigits);
                    break;
                case 5:
                    setupRows( R.array.calc_input05_i_labels,R.array.calc_input05_i_units, R.array.calc_result05_labels, R.array.calc_result05_i_units,R.array.calc_result05_ndigits);
                    break;

                case 7:
                    setupRows(R.array.calc_input07_labels,R.array.calc_input07_i_units, R.array.calc_result07_labels, R.array.calc_result07_i_units,R.array.calc_result07_ndigits);
                    break;
                case 8:
                    setupRows(R.array.calc_input08_labels,R.array.calc_input08_i_units, R.array.calc_result08_labels, R.array.calc_result08_i_units,R.array.calc_result08_ndigits);
                    break;
                case 9:
                    setupRows( R.array.calc_input09_labels, R.array.calc_input09_i_units,R.array.calc_result09_labels,R.array.calc_result09_i_units,R.array.calc_result09_ndigits);
                    break;
                case 10:
                    setupRows(R.array.calc_input10_labels, R.array.calc_input10_i_units,R.array.calc_result10_labels,R.array.calc_result10_i_units,R.array.calc_result10_ndigits);
                    break;
                case 11:
                    setupRows( R.array.calc_input11_labels,R.array.calc_input11_i_units, R.array.calc_result11_labels,R.array.calc_result11_i_units,R.array.calc_result11_ndigits);
                    break;

                case 13:
                    setupRows( R.array.calc_input13_labels,R.array.calc_input13_i_units, R.array.calc_result13_labels, R.array.calc_result13_units,R.array.calc_result13_ndigits);
                    break;
                case 14:
                    setupRows(R.array.calc_input14_labels, R.array.calc_input14_i_units,R.array.calc_result14_labels,R.array.calc_result14_i_units,R.array.calc_result14_ndigits);
                    break;
                case 15:
                    setupRows( R.array.calc_input15_labels, R.array.calc_input15_i_units,R.array.calc_result15_labels,R.array.calc_result15_i_units,R.array.calc_result15_ndigits);
                    break;

                case 17:
                    setupRows(R.array.calc_input17_labels,R.array.calc_input17_i_units, R.array.calc_result17_labels, R.array.calc_result17_i_units,R.array.calc_result17_ndigits);
                    break;
                case 18:
                    setupRows( R.array.calc_input18_labels, R.array.calc_input18_i_units,R.array.calc_result18_labels, R.array.calc_result18_i_units,R.array.calc_result18_ndigits);
                    break;

                case 20:
                    setupRows( R.array.calc_input20_labels, R.array.calc_input20_i_units,R.array.calc_result20_labels, R.array.calc_result20_i_units,R.array.calc_result20_ndigits);
                    break;
                case 21:
                    setupRows( R.array.calc_input21_labels, R.array.calc_input21_i_units, R.array.calc_result21_labels, R.array.calc_result21_i_units,R.array.calc_result21_ndigits);
                    break;
                case 22:
                    setupRows( R.array.calc_input22_labels, R.array.calc_input22_i_units,R.array.calc_result22_labels, R.array.calc_result22_i_units,R.array.calc_result22_i_ndigits);
                    break;

                case 23:
                    setupRows( R.array.calc_input23_labels,R.array.calc_input23_i_units, R.array.calc_result23_labels, R.array.calc_result23_i_units,R.array.calc_result23_i_ndigits);
                    break;
                case 24:
                    setupRows( R.array.calc_input24_labels, R.array.calc_input24_i_units, R.array.calc_result24_labels, R.array.calc_result24_i_units, R.array.calc_result24_i_ndigits);
                    break;
                case 25:
                    setupRows(R.array.calc_input25_labels, R.array.calc_input25_i_units, R.array.calc_result25_labels, R.array.calc_result25_i_units, R.array.calc_result25_i_ndigits);
                    break;
                case 26:
                    setupRows( R.array.calc_input26_labels, R.array.calc_input26_i_units,R.array.calc_result26_labels, R.array.calc_result26_i_units,R.array.calc_result26_i_ndigits);
                    break;

                case 27:
                    setupRows( R.array.calc_input27_labels, R.array.calc_input27_i_units,R.array.calc_result27_labels, R.array.calc_result27_i_units,R.array.calc_result27_i_ndigits);
                    break;

                default:
                    throw new AssertionError();
            }
        }
        else {
            switch (index) {

                case 1: // Drilling Profile
                    setupRows( R.array.calc_input01_labels, R.array.calc_input01_units, R.array.calc_result01_labels, R.array.calc_result01_units, R.array.calc_result01_ndigits);
                    break;
                case 2:
                    setupRows(R.array.calc_input02_labels, R.array.calc_input02_units, R.array.calc_result02_labels, R.array.calc_result02_units, R.array.calc_result02_ndigits);
                    break;
                case 3:
                    setupRows(R.array.calc_input03_labels, R.array.calc_input03_units, R.array.calc_result03_labels, R.array.calc_result03_units, R.array.calc_result03_ndigits);
                    break;
                case 4:
                    setupRows( R.array.calc_input04_labels,R.array.calc_input04_units, R.array.calc_result04_labels, R.array.calc_result04_units, R.array.calc_result04_ndigits);
                    break;
                case 5:
                    setupRows(R.array.calc_input05_labels,R.array.calc_input05_units, R.array.calc_result05_labels, R.array.calc_result05_units, R.array.calc_result05_ndigits);
                    break;

                case 7:
                    setupRows( R.array.calc_input07_labels, R.array.calc_input07_units, R.array.calc_result07_labels, R.array.calc_result07_units, R.array.calc_result07_ndigits);
                    break;
                case 8:
                    setupRows(R.array.calc_input08_labels, R.array.calc_input08_units,R.array.calc_result08_labels, R.array.calc_result08_units,R.array.calc_result08_ndigits);
                    break;
                case 9:
                    setupRows(R.array.calc_input09_labels,R.array.calc_input09_units, R.array.calc_result09_labels, R.array.calc_result09_units, R.array.calc_result09_ndigits);
                    break;
                case 10:
                    setupRows(R.array.calc_input10_labels,R.array.calc_input10_units, R.array.calc_result10_labels, R.array.calc_result10_units,R.array.calc_result10_ndigits);
                    break;
                case 11:
                    setupRows( R.array.calc_input11_labels, R.array.calc_input11_units,R.array.calc_result11_labels, R.array.calc_result11_units, R.array.calc_result11_ndigits);
                    break;

                case 13:
                    setupRows( R.array.calc_input13_labels, R.array.calc_input13_units,  R.array.calc_result13_labels,  R.array.calc_result13_units, R.array.calc_result13_ndigits);
                    break;
                case 14:
                    setupRows(R.array.calc_input14_labels,R.array.calc_input14_units, R.array.calc_result14_labels, R.array.calc_result14_units, R.array.calc_result14_ndigits);
                    break;
                case 15:
                    setupRows(R.array.calc_input15_labels,R.array.calc_input15_units, R.array.calc_result15_labels, R.array.calc_result15_units, R.array.calc_result15_ndigits);
                    break;

                case 17:
                    setupRows(R.array.calc_input17_labels, R.array.calc_input17_units,R.array.calc_result17_labels,  R.array.calc_result17_units, R.array.calc_result17_ndigits);
                    break;
                case 18:
                    setupRows(R.array.calc_input18_labels,R.array.calc_input18_units, R.array.calc_result18_labels, R.array.calc_result18_units, R.array.calc_result18_ndigits);
                    break;

                case 20:
                    setupRows( R.array.calc_input20_labels, R.array.calc_input20_units, R.array.calc_result20_labels, R.array.calc_result20_units, R.array.calc_result20_ndigits);
                    break;
                case 21:
                    setupRows( R.array.calc_input21_labels, R.array.calc_input21_units, R.array.calc_result21_labels, R.array.calc_result21_units, R.array.calc_result21_ndigits);
                    break;
                case 22:
                    setupRows( R.array.calc_input22_labels, R.array.calc_input22_units, R.array.calc_result22_labels, R.array.calc_result22_units, R.array.calc_result22_ndigits);
                    break;

                case 23:
                    setupRows( R.array.calc_input23_labels,  R.array.calc_input23_units,R.array.calc_result23_labels,R.array.calc_result23_units, R.array.calc_result23_ndigits);
                    break;
                case 24:
                    setupRows( R.array.calc_input24_labels, R.array.calc_input24_units,  R.array.calc_result24_labels, R.array.calc_result24_units, R.array.calc_result24_ndigits);
                    break;
                case 25:
                    setupRows(R.array.calc_input25_labels, R.array.calc_input25_units, R.array.calc_result25_labels,  R.array.calc_result25_units, R.array.calc_result25_ndigits);
                    break;
                case 26:
                    setupRows(R.array.calc_input26_labels, R.array.calc_input26_units,R.array.calc_result26_labels, R.array.calc_result26_units, R.array.calc_result26_ndigits);
                    break;

                case 27:
                    setupRows(R.array.calc_input27_labels, R.array.calc_input27_units,  R.array.calc_result27_labels,R.array.calc_result27_units, R.array.calc_result27_ndigits);
                    break;

                default:
                    throw new AssertionError();
            }
        }
        // For calculator 1 this repoints wCalcButton after the Enter handlers exist. Those
        // handlers read the field on each key press, so they use the new button.
        showOrHideInfoButton(index);
    }

    /**
     * Makes the same choice for the switched calculators, with leftSwitch picking the L or R
     * arrays; any other number throws AssertionError.
     */
    private void setupRows(int index, boolean leftSwitch) {
        if(leftSwitch){
            if(imperialUnitsFlag) {
                switch (index) {
                    case 6:
                        setupRows(R.array.calc_input06L_labels, R.array.calc_input06L_i_units, R.array.calc_result06L_labels, R.array.calc_result06L_i_units, R.array.calc_result06L_i_ndigits);
                        break;
                    case 12:
                        setupRows(R.array.calc_input12L_labels, R.array.calc_input12L_units, R.array.calc_result12L_labels, R.array.calc_result12L_units, R.array.calc_result12L_ndigits);
                        break;
                    case 16:
                        setupRows(R.array.calc_input16L_labels, R.array.calc_input16L_i_units, R.array.calc_result16L_labels, R.array.calc_result16L_i_units, R.array.calc_result16L_ndigits);
                        break;
                    case 19:
                        setupRows(R.array.calc_input19L_labels, R.array.calc_input19L_i_units, R.array.calc_result19L_i_labels, R.array.calc_result19L_i_units, R.array.calc_result19L_i_ndigits);
                        break;
                    case 28:
                        setupRows(R.array.calc_input28L_labels, R.array.calc_input28L_i_units, R.array.calc_result28L_i_labels, R.array.calc_result28L_i_units, R.array.calc_result28L_i_ndigits);
                        break;
                    default:
                        throw new AssertionError();
                }
            }
            else {
                switch (index) {
                    case 6:
                        setupRows(R.array.calc_input06L_labels, R.array.calc_input06L_units, R.array.calc_result06L_labels, R.array.calc_result06L_units, R.array.calc_result06L_ndigits);
                        break;
                    case 12:
                        setupRows(R.array.calc_input12L_labels, R.array.calc_input12L_units,  R.array.calc_result12L_labels, R.array.calc_result12L_units,R.array.calc_result12L_ndigits );
                        break;
                    case 16:
                        setupRows(R.array.calc_input16L_labels, R.array.calc_input16L_units, R.array.calc_result16L_labels, R.array.calc_result16L_units, R.array.calc_result16L_ndigits);
                        break;
                    case 19:
                        setupRows(R.array.calc_input19L_labels,R.array.calc_input19L_units, R.array.calc_result19L_labels, R.array.calc_result19L_units, R.array.calc_result19L_ndigits);
                        break;
                    case 28:
                        setupRows(R.array.calc_input28L_labels, R.array.calc_input28L_units,R.array.calc_result28L_labels,R.array.calc_result28L_units,R.array.calc_result28L_ndigits);
                        break;
                    default:
                        throw new AssertionError();
                }
            }
        }
        else{
            if(imperialUnitsFlag) {
                switch (index) {
                    case 6:
                        setupRows(R.array.calc_input06R_labels, R.array.calc_input06R_i_units,  R.array.calc_result06R_labels,R.array.calc_result06R_i_units, R.array.calc_result06R_i_ndigits);
                        break;
                    case 12:
                        setupRows(R.array.calc_input12R_labels, R.array.calc_input12R_units,R.array.calc_result12R_labels,R.array.calc_result12R_units, R.array.calc_result12R_ndigits);
                        break;
                    case 16:
                        setupRows(R.array.calc_input16R_labels, R.array.calc_input16R_i_units, R.array.calc_result16R_labels, R.array.calc_result16R_i_units, R.array.calc_result16R_ndigits);
                        break;
                    case 19:
                        setupRows(R.array.calc_input19R_labels, R.array.calc_input19R_i_units, R.array.calc_result19R_i_labels, R.array.calc_result19R_i_units, R.array.calc_result19R_i_ndigits);
                        break;
                    case 28:
                        setupRows(R.array.calc_input28R_labels, R.array.calc_input28R_i_units, R.array.calc_result28R_i_labels, R.array.calc_result28R_i_units, R.array.calc_result28R_i_ndigits);
                        break;
                    default:
                        throw new AssertionError();
                }
            }
            else {
                switch (index) {
                    case 6:
                        setupRows(R.array.calc_input06R_labels,  R.array.calc_input06R_units, R.array.calc_result06R_labels,  R.array.calc_result06R_units,R.array.calc_result06R_ndigits);
                        break;
                    case 12:
                        setupRows(R.array.calc_input12R_labels, R.array.calc_input12R_units, R.array.calc_result12R_labels,R.array.calc_result12R_units, R.array.calc_result12R_ndigits);
                        break;
                    case 16:
                        setupRows(R.array.calc_input16R_labels,R.array.calc_input16R_units,R.array.calc_result16R_labels, R.array.calc_result16R_units, R.array.calc_result16R_ndigits);
                        break;
                    case 19:
                        setupRows(R.array.calc_input19R_labels, R.array.calc_input19R_units, R.array.calc_result19R_labels,R.array.calc_result19R_units, R.array.calc_result19R_ndigits);
                        break;
                    case 28:
                        setupRows(R.array.calc_input28R_labels, R.array.calc_input28R_units,  R.array.calc_result28R_labels,R.array.calc_result28R_units, R.array.calc_result28R_ndigits);
                        break;
                    default:
                        throw new AssertionError();
                }
            }
        }
        showOrHideInfoButton(index);
    }

    private void hideSwitches() {
        wSwitches.setVisibility(View.GONE);
        wSwitchStrut.setVisibility(View.GONE);
    }

    /**
     * Called by setupInputRows for every calculator except 1, so the optional table shows only
     * there.
     */
    private void hideOptionalInput(){
        wInputsTableOptional.setVisibility(View.GONE);
        wOptionalStrut.setVisibility(View.GONE);
    }

    /**
     * Maps each switched calculator to its two-label switch array; other numbers throw
     * AssertionError.
     */
    private void setupSwitches(int index) {
        switch (index) {
            case 6:
                doSetupSwitches(R.array.calc_input06_switches);
                break;
            case 12:
                doSetupSwitches(R.array.calc_input12_switches);
                break;
            case 16:
                doSetupSwitches(R.array.calc_input16_switches);
                break;
            case 19:
                doSetupSwitches(R.array.calc_input19_switches);
                break;
            case 28:
                doSetupSwitches(R.array.calc_input28_switches);
                break;
            default:
                throw new AssertionError();
        }
    }

    /**
     * The array must hold exactly two strings, left then right; the TypedArray is recycled after
     * use.
     */
    private void doSetupSwitches(int labels) {
        TypedArray ll = getResources().obtainTypedArray(labels);
        if (ll.length() != 2) {
            throw new AssertionError("length mismatch");
        }
        wSwitchLeft.setText(ll.getString(0));
        wSwitchRight.setText(ll.getString(1));
        ll.recycle();

        // Every switched calculator starts on the left, and setup then forces onSwitch with the
        // left button.
        zLeftInput = true;
    }

    /**
     * Order matters here. setupInputRows sets inputCount, which the filter loop uses, and
     * setupDigitCount fills resultsDigits before setupResultRows reads it. Only calculator 1
     * passes true to include its optional table.
     */
    private void setupRows( int inLabels,  int inUnits, int resultLabels, int resultUnits, int digits) {

        if(index == 1) {
            setupInputRows(wInputsTable, inLabels, inUnits,true);
        }
        else
            setupInputRows(wInputsTable, inLabels, inUnits,false);

        // Keeps digits, spaces, '/', '.' and ',' so that entries like "5 1/2" or "2,5" can be
        // typed.
        InputFilter filterSymbols = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence sourceText, int sourceStart, int sourceEnd, Spanned destText, int destStart, int destEnd) {
                // An editable source is trimmed in place, walking backwards so each deletion
                // leaves the positions still to be visited unchanged.
                if(sourceText instanceof SpannableStringBuilder) {
                    SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder)sourceText;
                    for(int i = sourceEnd - 1; i >= sourceStart; i--) {
                        char currentChar = sourceText.charAt(i);
                        if(!Character.isDigit(currentChar) && !Character.isSpaceChar(currentChar) && currentChar != '/' && currentChar != '.' && currentChar != ',') {
                            sourceAsSpannableBuilder.delete(i, i+1);
                        } else if (currentChar == '-'){
                            if(destStart > 0) sourceAsSpannableBuilder.delete(i, i+1);
                        }
                    }
                    return sourceText;
                } else {
                    // Any other source is copied. A '-' survives only when it is inserted at the
                    // very start, so "-3" typed into an empty field stays, while a '-' typed after
                    // a digit is dropped.
                    StringBuilder filteredStringBuilder = new StringBuilder();
                    for(int i = sourceStart; i < sourceEnd; i++) {
                        char currentChar = sourceText.charAt(i);
                        if(Character.isDigit(currentChar) || Character.isSpaceChar(currentChar) || (currentChar == '-' && destStart == 0) ||currentChar == '.' || currentChar == ',' || currentChar == '/') {
                            filteredStringBuilder.append(currentChar);
                        }
                    }
                    return filteredStringBuilder.toString();
                }
            }
        };

        // Limits each field to 7 characters, so "12 3/4" fits with one to spare.
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(7);
        for (int i = 0; i < inputCount; i++) {
            TextView input = wInputs[i];
            input.setFilters( new InputFilter[] { filterSymbols, lengthFilter });
            // ORs the flag into the existing type, so the input class set in the layout is kept.
            input.setInputType(input.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            if (index == 24 && i == 2) {
                input.setTag("987654321");
            }
            System.out.println("not enabled "+contains(notEnabled, i+1)+" now focus "+(i+2));

            // Copied into a final local so the listeners below can capture it.
            final int ind = i;

            if(index == 1) {
                // notEnabled holds 1-based positions, so the angle fields are slots 0, 5 and 8.
                // Enter from one of them skips the next slot, which is the slope field filled from
                // it.
                if (contains(notEnabled, (i + 1))) {
                    input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // IME_NULL is the action id a TextView reports for the Enter key.
                            if (actionId == EditorInfo.IME_NULL) {
                                wInputs[ind + 2].requestFocus();
                                return true;
                            }

                            return false;
                        }
                    });
                    // An angle in degrees fills the next field with its slope in percent.
                    input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // When an angle field loses focus, its text is normalised by
                            // cleanDigitText and shown with a comma. The next field gets
                            // tan(angle) × 100 to one decimal: 45 gives 100.0 and 30 gives 57.7.
                            if (!hasFocus) {
                                TextView angle = (TextView) v;
                                String text = angle.getText().toString();
                                String cleaned = cleanDigitText(text);
                                angle.setText(cleaned.replace(".",","));
                                // cleanDigitText returns neither null nor an empty string, so an
                                // emptied angle field becomes "0" and its slope 0.0.
                                if (cleaned != null && !cleaned.isEmpty()) {
                                    wInputs[ind + 1].setText(String.format("%.1f",Math.tan(Double.parseDouble(cleaned) * M_PI / 180) * 100));
                                }

                            }

                        }
                    });
                } else if(contains(notEnabled,ind)){
                    // Zero-based slots 1, 6 and 9 are the slope fields after each angle. They are
                    // made non-focusable and drawn in red on a transparent background, so they
                    // only display the computed value.
                    input.setFocusable(false);
                    input.setClickable(false);
                    input.setFocusableInTouchMode(false);
                    input.setBackgroundColor(Color.TRANSPARENT);
                    input.setTextColor(getResources().getColor(R.color.deep_red));
                }
            }
            else {
                System.out.println("w next "+(ind+1) +" id "+wInputs[ind].getId());
                // For every other calculator, Enter moves to the next field and, from the last
                // field, presses the calculate button.
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        System.out.println("ind "+ind+" wInput len "+wInputs.length);
                        if (actionId == EditorInfo.IME_NULL) {

                            // In calculator 28 the fields after 3, 6, 9 and 12 are skipped, so
                            // Enter moves two fields on; from its last field, 15, Enter falls
                            // through to the calculate button, as from any calculator's last field.
                            if(index == 28){
                                if(ind < 15){
                                    if(ind == 3 || ind == 6 || ind == 9 || ind == 12 || ind == 15){
                                        wInputs[ind + 2].requestFocus();
                                    }
                                    else
                                        wInputs[ind + 1].requestFocus();
                                    return true;
                                }
                            }
                            else if(ind < inputCount - 1) {
                                wInputs[ind + 1].requestFocus();
                                return true;
                            }
                            // Reached from the last field, and in calculator 28 from slot 15 on.
                            wCalcButton.performClick();

                            return true;

                        }

                        return false;
                    }
                });
            }


        }

        setupDigitCount(digits);
        setupResultRows(wResultsTable, resultLabels, resultUnits);
    }

    /**
     * Fills the input rows from a label array and a unit array; the two must be the same length,
     * and that length becomes inputCount. For calculator 1 the optional table's children extend
     * the walk after the main table's; for any other calculator the optional table is hidden.
     */
    private void setupInputRows( ViewGroup row, int labels, int units, boolean optionalInput) {
        Resources r = getResources();
        TypedArray ll = r.obtainTypedArray(labels);
        TypedArray ul = r.obtainTypedArray(units);
        int lc = ll.length();
        int uc = ul.length();
        if (lc != uc) {
            throw new AssertionError("labels vs. units length mismatch");
        }
        inputCount = uc;
        // With n labels, n rows and the n - 1 rules between them make 2n - 1 children, so 5 labels
        // show the first 9 children and hide the rest.
        int maxchild = lc * 2 - 1;

        int parentCount = 0;

        // The optional table joins the walk only for calculator 1, after the main table's
        // children.
        if(optionalInput) parentCount = wInputsTableOptional.getChildCount();
        else {
            hideOptionalInput();
        }

        int finalCount = row.getChildCount() + parentCount;

        for (int i = 0, j = 0, count = finalCount; i < count; i++) {

            View child;

            // 1 == index
            if (!optionalInput || (i < row.getChildCount()))
                child = row.getChildAt(i);
            else {
                child =  wInputsTableOptional.getChildAt(i - row.getChildCount());
            }

            // Each child is first reset by position, so a shorter calculator hides rows that a
            // longer one showed, and the reverse.
            if (i < maxchild) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }

            // These per-calculator child positions are hidden outright. They take no label,
            // because the label counter advances only in the final branch.
            if(index == 1 && (i == 1 || i == 3 ||  i == 9 || i == 11  || i == 17 || i  == 23 ||i == 25 || i == 29 ||i == 31)){
                child.setVisibility(View.GONE);
            }
            else if(index == 23 && ( i == 1 || i == 3 || i == 5 ||  i == 9 || i == 11 || i == 13  || i == 17 || i  == 19 || i == 21 ||i == 25)){
                child.setVisibility(View.GONE);
            }
            else if(index == 26 && ( i == 1 || i == 3 || i == 7 ||  i == 9 || i == 13 || i == 15  || i == 19 || i  == 21)){
                child.setVisibility(View.GONE);
            }
            else if(index == 27 && ( i == 3 || i == 5  ||  i == 9 || i == 11 || i == 15 || i == 17  || i == 21 || i  == 23)){
                child.setVisibility(View.GONE);
            }
            else if(index == 28 && ( i == 3 || i == 5 || i == 9 || i == 11 ||  i == 15 || i == 17  || i == 21 || i  == 23 || i == 27 || i == 29)){
                child.setVisibility(View.GONE);
            }
            else if(index == 28 && !zLeftInput && i == 0) {
                    child.setVisibility(View.INVISIBLE);
            }
            else {
                // In these rows only the input cell is hidden; the label and unit are still filled
                // below.
                TextView input = child.findViewById(R.id.input);
                    if (index == 1 && (i == 22 || i == 28)) {
                        input.setVisibility(View.GONE);
                    }  else if (index == 23 && (i == 0 || i == 8 || i == 16)) {
                        input.setVisibility(View.GONE);
                    } else if (index == 26 && (i == 0 || i == 6 || i == 12 || i == 18)) {
                        input.setVisibility(View.GONE);
                    } else if (index == 27 && (i == 2 || i == 8  || i == 14 || i == 20)) {
                        input.setVisibility(View.GONE);
                    } else if (index == 28 && (i == 2 || i == 8 || i == 14 || i == 20 || i == 26)) {
                        input.setVisibility(View.GONE);
                    }

                // Labels go in order to the shown rows that are neither rules nor titles, so each
                // array lists its entries in the order of those rows. With children 1 and 3
                // hidden, label 1 lands in child 2.
                if (!isHRule(child)) {
                            if (i < maxchild) {
                                if (!isInputTitle(child)) {
                                    TextView label = child.findViewById(R.id.label);
                                    TextView unit = child.findViewById(R.id.unit);
                                    label.setText(ll.getString(j));
                                    unit.setText(ul.getString(j));
                                    j++;
                                }
                            }
                }
            }
        }
        // Recycling hands the TypedArrays back for reuse, so they must not be read afterwards.
        ll.recycle();
        ul.recycle();
    }

    /**
     * Fills the flat results table, where result k uses children 3k, 3k + 1 and 3k + 2 for its
     * label, value and unit. Rules and children past 3 × count are hidden. The label and unit
     * arrays must be the same length, and that length becomes resultCount.
     */
    private void setupResultRows(ViewGroup row, int labels, int units) {
        Resources r = getResources();
        TypedArray ll = r.obtainTypedArray(labels);
        TypedArray ul = r.obtainTypedArray(units);
        int lc = ll.length();
        int uc = ul.length();
        // More than 13 results turns on the blanking of values whose unit is empty, below.
        boolean bigLabel = ll.length() > 13;
        if (lc != uc) {
            throw new AssertionError("labels vs. units length mismatch");
        }
        resultCount = uc;

        // j and kk count labels and units separately, and each advances once per shown row.
        for (int i = 0, j = 0, kk = 0, count = row.getChildCount(), maxchild = uc * 3; i < count; i++) {
            View child = row.getChildAt(i);
            System.out.println("is h "+isHRule(child)+" i "+i+" max "+maxchild);

            if (isHRule(child) || i >= maxchild) {
                 child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
                // The child was just set VISIBLE, so this test passes and every shown child is
                // filled.
                if (child.getVisibility() != View.GONE) {
                    switch (i % 3) {
                        case 0:

                            TextView label = (TextView) child;
                            String labeltxt = ll.getString(j++);
                            label.setText(labeltxt);
                            // An empty label is hidden here, but the depth pass below sets every
                            // label cell to VISIBLE or INVISIBLE again.
                            if(labeltxt.length() == 0) child.setVisibility(GONE);
                            break;

                        case 1:


                            // i / 3 is the result row, so code -2 blanks that row's value cell.
                            int digits = resultsDigits[i / 3];
                            Log.d("xxx", "Row:" + (i / 3) + " " + resultsDigits[i / 3]);
                            if (digits == -2) {
                                ((TextView) child).setText("");
                            }

                            break;
                        case 2:
                            TextView unit = (TextView) child;
                            String unittxt = ul.getString(kk++);
                            unit.setText(unittxt);

                            break;
                    }
                    // A row with an empty unit gets its value cell cleared. This applies to tables
                    // of more than 13 results, and to calculator 19 under a German locale.
                    if(bigLabel){
                        if(isUnit(child) && ((TextView)child).getText().length() == 0) {
                            ((TextView)row.getChildAt(i-1)).setText("");
                        }
                    }
                    else if(index == 19 && Locale.getDefault().getLanguage().equals("de") && isUnit(child) && ((TextView)child).getText().length() == 0) {
                        ((TextView)row.getChildAt(i-1)).setText("");

                    }
                }
            }
        }



        // Number of rows covered by each non-empty label.
        int[] labeldepth = new int[lc];
        int rowdepth = 0;

        // Labels "A", "", "", "B" give depths 3, 0, 0, 1, so "A" covers three rows. A leading
        // empty label counts toward slot 0.
        for (int i = 0; i < lc; i++) {
            String label = ll.getString(i);
            if (label.length() > 0) {
                rowdepth = i;
            }
            labeldepth[rowdepth]++;
        }

        for (int i = 0; i < lc; i++) {

            // i × 3 is the label cell of result row i.
            TextView labelcol = (TextView)row.getChildAt(i * 3);
            int ld0 = labeldepth[i];
            // A label covering one row is centred vertically; a label covering more rows sits at
            // the top of its block.
            labelcol.setGravity((ld0 == 1 ? Gravity.CENTER_VERTICAL : Gravity.TOP) | Gravity.LEFT);

            if ((index == 1 || index == 19)  && Locale.getDefault().getLanguage().equals("de")) {
                if (ld0 == 0) {
                    // Hide first column
                    labelcol.setVisibility(View.INVISIBLE);
                }
                labelcol.setVisibility((ld0 != 0) ? View.VISIBLE : View.INVISIBLE);
            }
            else {
                // Labels of depth 0, the empty ones below a heading, become invisible but keep
                // their space; the German branch for calculators 1 and 19 ends the same way.
                labelcol.setVisibility((ld0 != 0) ? View.VISIBLE : View.INVISIBLE);
            }
        }
        ll.recycle();
        ul.recycle();

    }

    /**
     * Copies the format codes into resultsDigits; an undefined entry reads as -1, the
     * minutes:seconds format.
     */
    private void setupDigitCount(int digits) {
        TypedArray dl = getResources().obtainTypedArray(digits);
        for (int i = 0, count = dl.length(); i < count; i++) {
            int d = dl.getInt(i, -1);
            resultsDigits[i] = d;
        }
        dl.recycle();
    }

    /**
     * Handles a tap on either switch button. It rebuilds only when the side changes, then resets
     * the results table.
     */
    public void onSwitch(View v) {
        onSwitch(v, false);
        refresh();
    }

    /**
     * Highlights the chosen button through its LevelListDrawable (level 2 active, level 1
     * inactive) and rebuilds the rows for that side. It then moves or clears values depending on
     * the calculator, and finally calls performClick.
     */
    private void onSwitch(View v, boolean force) {
        boolean left = v.getId() == R.id.switchLeft;
        if (force || zLeftInput != left) {
            // Set before setupRows, which reads it for calculator 28's first row.
            zLeftInput = left;
            ((LevelListDrawable) wSwitchLeft.getBackground()).setLevel(left ? 2 : 1);
            ((LevelListDrawable) wSwitchRight.getBackground()).setLevel(left ? 1 : 2);

            setupRows(index, left);
            if(index == 6) {
                // Calculator 6 clears the form, then puts its last first result into the first
                // input, formatted with result 0's code for the side just loaded; NaN leaves the
                // field empty.
                clearInputs();
                wInputs[0].setText(Double.isNaN(vResult06) ? null : formatResult(vResult06, 0));
            } else if (index == 12){
                // Calculator 12 keeps its other inputs and overwrites only the first.
                wInputs[0].setText(Double.isNaN(vResult12) ? null : formatResult(vResult12, 0));


            } else if(index == 16) {
                clearInputs();
                wLegend.setText(left ? R.string.calc16L_legend : R.string.calc16R_legend);
            } else if(index == 19){
                clearInputs();
                wLegend.setText(left ? R.string.calc19L_legend : R.string.calc19R_legend);
            } else if (index == -1) {
                // Number -1 stores the unit preference: the left side means metric and the right
                // side imperial.
                Context c = v.getContext();
                MyPrefs.setImperialUnits(c, !left);
            }
            // Runs after every real switch or forced rebuild.
            performClick();
        }

    }

    /**
     * Each setText fires that field's watcher, which updates its filled flag and the calculate
     * button.
     */
    private void clearInputs() {
        for (int i = 0; i < inputCount; i++) {
            wInputs[i].setText(null);
        }
    }

    /**
     * Parses each shown field into inputs, which must hold inputCount entries, plus the optional
     * cells for calculator 0. An empty field gives 0.
     */
    public void readInputs( double[] inputs) {

        int finalCount = 0;
        if (index == 0) {
            finalCount = wInputsTableOptional.getChildCount() - 1;
        }
        // Calculator 0 also reads the optional cells, adding the optional table's children less
        // one to the count.
        for (int i = 0; i < inputCount +finalCount; i++) {

            CharSequence e = wInputs[i].getText();
            if (e != null) {
                if(e.length() <= 0){
                    inputs[i] = 0;
                }
                else {
                    String input = e.toString();
                    String[] parts = input.split(" ");

                    // A whole number may be followed by a fraction, e.g. "5 1/2".
                    if (parts.length > 1) {

                        // The fraction takes the sign of the whole part: "5 1/2" gives 5.5, "-5
                        // 1/2" gives -5.5, and "0 1/2" gives 0 because signum(0) is 0. A fraction
                        // such as "1/3" matches none of the cases and leaves inputs[i] as it was.
                        String lastWord = parts[1];
                        if (lastWord.equals("1/4"))
                            inputs[i] = Util.parseDouble(parts[0]) + Math.signum(Util.parseDouble(parts[0])) * 0.25;
                        if (lastWord.equals("1/2"))
                            inputs[i] = Util.parseDouble(parts[0]) + Math.signum(Util.parseDouble(parts[0])) * 0.5;
                        if (lastWord.equals("3/4"))
                            inputs[i] = Util.parseDouble(parts[0]) + Math.signum(Util.parseDouble(parts[0])) * 0.75;
                        if (lastWord.equals("7/8"))
                            inputs[i] = Util.parseDouble(parts[0]) + Math.signum(Util.parseDouble(parts[0])) * 0.875;
                    } else {
                        // A single word goes to Util.parseDouble as typed.
                        inputs[i] = Util.parseDouble(parts[0]);
                    }
                }
            } else {
                inputs[i] = 0;
            }
        }

    }

    /**
     * Empties the shown fields and zeroes the same slots of inputs; each setText runs that field's
     * watcher.
     */
    public void clearInputs(double[] inputs) {
        int finalCount = 0;
        if (index == 0) {
            finalCount = wInputsTableOptional.getChildCount() - 1;
        }
        for (int i = 0; i < inputCount+finalCount; i++) {
                wInputs[i].setText("");
                inputs[i]= 0;
        }
    }

    /**
     * Shows each value as Java's default double text, so 2.5 shows as "2.5" and 3 as "3.0", and
     * NaN leaves the field empty; each slot of the caller's array is then zeroed.
     */
    public void setVInputs( double[] inputs) {
        int finalCount = 0;

        if (index == 0) {
            finalCount = wInputsTableOptional.getChildCount() - 1;

        }
        for (int i = 0; i < inputCount +finalCount; i++) {

            String num = "" + inputs[i];
            wInputs[i].setText(Double.isNaN(inputs[i])? null:num);
            inputs[i]= 0;
        }

    }

    public boolean hasResults() {
        return zHasResults;
    }

    /**
     * For calculator 1 the graph's x points are 0 followed by results 1, 4, 7, 10 and 13, and its
     * y points are 0 followed by results 2, 5, 8, 11 and 14, so results needs at least 15 entries.
     */
    public void showResults(double[] results) {


        if(index == 1) {
            float[] sections = {0, (float) results[2], (float) results[5], (float) results[8], (float) results[11], (float) results[14]};
            float[] ds = {0, (float) results[1], (float) results[4], (float) results[7], (float) results[10], (float) results[13]};
            // The second series is read back from the last five inputs: x from inputCount - 5 and
            // inputCount - 2, y from inputCount - 4 and inputCount - 1. With inputCount 20 these
            // are slots 15 and 18, and 16 and 19.
            double[] input = Util.take(inputCount, Double.NaN);
            readInputs(input);

            drawGraph(ds, sections, new float[]{(float) input[inputCount - 5], (float) input[inputCount - 2]},
                    new float[]{(float) input[inputCount - 4], (float) input[inputCount - 1]}, "Drilling Profile", GraphView.LINE);
        }

        // Any NaN among the first resultCount values replaces every result with the default text
        // and stops the auto-recompute.
        if (Util.isAnyNaN(results, resultCount)) {
            zHasResults = false;
            for (int i = 0; i < resultCount; i++) {
                TextView rs = wResults[i];
                rs.setText(R.string.calc_default_result);
            }
        } else {
            zHasResults = true;
            // Each value is formatted with its own code from resultsDigits.
            for (int i = 0; i < resultCount; i++) {
                TextView rs = wResults[i];
                rs.setText(formatResult(results[i], i));
            }
        }


        scrollToBottom();
        // Only a shown result is kept, so clearing the form before a switch does not lose it.
        if(zHasResults && index == 6){
            vResult06 = results[0];
        }
        else if(zHasResults && index == 12){
            vResult12 = results[0];
        }
    }

    /**
     * Refocuses the focused input and restores its cursor after the results change. Slots 0 to 2
     * are refocused only while calculator 6 is inactive; slots from 3 up are refocused in every
     * case.
     */
    private void scrollToBottom() {
        int ind = findFocusedInputIndex();
        if (ind == -1) {
            return;
        }
        int spos = wInputs[ind].getSelectionStart();
        if(!annularVolumeActivated  && ind < 3){
            wInputs[ind].requestFocus();
            ((EditText)wInputs[ind]).setSelection(spos);
        }
        else if(ind > 2){
            wInputs[ind].requestFocus();
            ((EditText) wInputs[ind]).setSelection(spos);
        }

    }

    /**
     * Searches only the current calculator's slots and returns -1 when none has focus.
     */
    private int findFocusedInputIndex() {
        for (int i = 0; i < inputCount; i++) {
            if (wInputs[i].hasFocus()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Code -2 gives an empty string. Code -1 truncates the value to int and formats it as
     * minutes:seconds, so 125.9 becomes 125 and then "02:05". Codes 0 to 2 pick a FLOAT_FORMATS
     * entry.
     */
    private String formatResult(double value, int i) {
        int d = resultsDigits[i];
        if (d == -2) {
            return "";
        }
        return (d != -1) ? FLOAT_FORMATS[d].format(value) : fmtTime((int) value);
    }

    /**
     * Minutes are not wrapped into hours, so 3725 seconds give "62:05".
     */
    private static String fmtTime(int totseconds) {
        int seconds = totseconds % 60;
        int minutes = totseconds / 60;
        return INT_FORMAT.format(minutes) + ":" + INT_FORMAT.format(seconds);
    }

    /**
     * Landscape hides the footers and the calculator and stretches the graph across the screen in
     * full-screen mode; portrait restores them, with the graph 550 pixels high. The graph
     * container, calcButton2 inside it, the footer and the calculator views must all exist, or the
     * lookups fail.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ViewGroup parentView = this.findViewById(R.id.graph);
        View graph = parentView.findViewById(R.id.xygraph);
        View button = parentView.findViewById(R.id.calcButton2);
        ViewGroup footer = (ViewGroup) button.getParent();
        // The footer holding calcButton2 is found as that button's parent.
        footer.setVisibility((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE);
        findViewById(R.id.footer).setVisibility((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE);
        findViewById(R.id.calculator).setVisibility((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) ? View.GONE : View.VISIBLE);

       // The graph exists only once drawGraph has run; without it, only the visibility changes
       // apply.
       if(graph != null) {
           if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

               hideActionBar(true);

               // The graph container fills the height in landscape and wraps its content in
               // portrait.
               ViewGroup.LayoutParams lp = parentView.getLayoutParams();
               lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
               parentView.setLayoutParams(lp);

               LinearLayout.LayoutParams parentViewParams =
                       (LinearLayout.LayoutParams) graph.getLayoutParams();
               // Copies the graph's LinearLayout params, then overrides the margins and size; the
               // cast requires the graph's container to be a LinearLayout.
               LinearLayout.LayoutParams lp2 = new LinearLayout
                       .LayoutParams(parentViewParams);


               lp2.setMargins(0, 0, 0, 0);
               lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
               lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;

               graph.setLayoutParams(lp2);

           } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

               hideActionBar(false);

               ViewGroup.LayoutParams lp = parentView.getLayoutParams();
               lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
               parentView.setLayoutParams(lp);

               LinearLayout.LayoutParams parentViewParams =
                       (LinearLayout.LayoutParams) graph.getLayoutParams();
               LinearLayout.LayoutParams lp2 = new LinearLayout
                       .LayoutParams(parentViewParams);

               lp2.setMargins(0, 0, 0, 0);
               // This height is in pixels, not density-independent units.
               lp2.height = 550;
               lp2.width = ViewGroup.LayoutParams.MATCH_PARENT;

               graph.setLayoutParams(lp2);
           }
       }
    }

    /**
     * Acts only for calculator 1, and getContext must be an Activity. true enters full screen and
     * clears the force-not-fullscreen flag; false shows the title view and leaves full screen.
     * Either way the decor view is laid out again.
     */
    public void hideActionBar(Boolean flag){

        if(index == 1) {

            if (flag) {
                try {
                    ((Activity) getContext()).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ((Activity) getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                ((Activity) getContext()).getWindow().getDecorView().findViewById(R.id.title).setVisibility(View.VISIBLE);
                ((Activity) getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            ((Activity) getContext()).getWindow().getDecorView().requestLayout();
        }
    }

    /**
     * Null stays null. Each value is narrowed to float and loses precision beyond about seven
     * significant digits.
     */
    public static float[] convertDoubleToFloat(double[] array) {
        if(array == null)
            return null;

        float[] floatArray = new float[array.length];

        for (int i=0; i<array.length; i++)
            floatArray[i] = (float) array[i];

        return floatArray;
    }

    /**
     * Binary search needs a sorted array, so the array is sorted first, in place; a non-negative
     * search result means v is present.
     */
    public boolean contains(final int[] array, final int v) {

        Arrays.sort(array);
        return Arrays.binarySearch(array, v) > -1;
    }

    /**
     * Builds a GraphView from two point series and replaces any earlier graph in the graph
     * container. Each axis gets a scale and a label array with one slot per interval plus two,
     * labelled at every fifth slot. With null or empty data an axis falls back to 20 intervals of
     * 1 and a scale of 1. The new graph takes no input, and the button bar is hidden.
     */
    private void drawGraph(float[] idepth, float[] idiameter, float[] ddepth, float[] ddiameter, String diagramTitle, Boolean graphOrLine){
        double vmax = 20;
        int ninterv;
        double interval;
        float scaleY;
        // Both y series are joined and measured together; maxY is the span between the two
        // extremes that Util.getAbsMinMax returns.
        if(idiameter != null && idiameter.length > 0) {
            Float[] minmaxY =  Util.getAbsMinMax(Util.concat(idiameter, ddiameter));
            double maxY = minmaxY[1] - minmaxY[0];
            interval = Util.checkOrder(maxY,20);

            // The interval count is the span divided by the interval, plus one. A count below 8 is
            // replaced by 8 intervals taken from Util.checkOrder(20.0, 8).
            ninterv = ((int)(maxY/interval))+1;
            interval = Util.checkOrder(maxY,ninterv);
            if(ninterv < 8){
                interval = Util.checkOrder(20.0,8);
                ninterv = 8;
            }

            double maxValY = minmaxY[1];
            vmax = maxValY / interval * interval;

            // The scale divides the span by ninterv + 4 intervals.
            scaleY = (float)(maxY/((ninterv+4)*interval));
        } else {
            ninterv = 20;
            interval = 1;
            scaleY = 1;
        }
        // Y axis labels run in reverse order.
        String[] yhname = new String[ninterv+2];
        // Picks, from every fifth label value vmax - n × interval, the one closest to zero, and
        // labels then count down from vmax - minValY. With the fallback vmax of 20 and interval of
        // 1, the candidates are 20, 15, 10, 5 and 0, so the labels read 20, 15, 10, 5 and 0 at
        // slots 0, 5, 10, 15 and 20, and slot 21 stays empty.
        double minValY = vmax;
        for (int n = 0; n < yhname.length; n++) {
            double candidate = vmax-n*interval;
            if(Math.abs(minValY)> Math.abs(candidate)&&(n%5==0)) minValY = candidate;
        }
        double offsetY = vmax - minValY;
        final float min0Y = (float)minValY;
        for (int n = 0; n < yhname.length; n++) {
            double temp = (offsetY-n*interval);
            if(n%5==0) {
                // Below an interval of 1, one decimal is shown with a comma and a trailing ",0" is
                // removed, so 2.5 becomes "2,5" and 2.0 becomes "2".
                if(interval < 1) yhname[n] = String.format ("%.1f", temp).replace(".",",").replace(",0","");
                else yhname[n] = String.format ("%.0f", temp).replace(".",",");


            } else if(temp == 0||temp == -0){
                yhname[n] = String.format ("%.0f", 0.0).replace(".",",");
            } else {
                yhname[n]= "";
            }
        }

        float scaleX;
        double vmin;
        int nintervx;
        if(idepth != null && idepth.length > 0){
            // The x series are joined and measured the same way as the y series.
            Float[] minmaxX =  Util.getAbsMinMax(Util.concat(idepth, ddepth));
            double maxX = minmaxX[1] - minmaxX[0];
            interval = Util.checkOrder(maxX,20);

            int nintervx0 = ((int)(maxX/interval))+1;
            interval = Util.checkOrder(maxX,nintervx0);
            // The x axis gets at least 6 intervals: a shorter count keeps 6 and takes its interval
            // from Util.checkOrder(maxX, 6).
            nintervx = 6;
            if(nintervx0 < 6){
                interval = Util.checkOrder(maxX,6);
            }
            else nintervx = nintervx0;

            double minValX = minmaxX[0];
            scaleX = (float)(maxX/((nintervx+4)*interval));
            vmin = minValX / interval * interval;
        }
        else {
            // The x fallback keeps the interval from the y axis, which is 1 when both series are
            // empty, as in the graph drawn by showOrHideInfoButton.
            nintervx = 20;
            vmin = 0;
            scaleX = 1;
        }

        String[] dxhname = new String[nintervx+2];
        double minIndexX = vmin;
        for (int n = 0; n < dxhname.length; n++) {

            if((Math.abs(vmin - minIndexX*interval) > Math.abs(vmin - n*interval)) && n%5==0) minIndexX = n;
        }
        final float min0X = (float)minIndexX;
        // X labels count up from 0 at every fifth slot as n × interval, whatever the data's
        // minimum, so an interval of 1 gives 0, 5, 10, 15 and 20.
        for (int n = 0; n < dxhname.length; n++) {

            if((n)%5==0 ) {
                double temp = 0.0 + n*interval;
                if(interval < 1) dxhname[n] = String.format ("%.1f", temp).replace(".",",").replace(",0","");
                else dxhname[n] = String.format ("%.0f", temp).replace(".",",");
            }
            else if(0.0 - n*interval == 0) {
                dxhname[n] = String.format ("%.0f", 0.0).replace(".",",");
            }
            else {
                dxhname[n] = "";
            }
        }

        ViewGroup parentView = this.findViewById(R.id.graph);
        GraphView graphView = new GraphView(getContext(), idepth, idiameter, ddepth,
                ddiameter, diagramTitle, dxhname, yhname,  graphOrLine,  scaleX,  scaleY,  min0X, min0Y);
        graphView.setId(R.id.xygraph);
        graphView.setEnabled(false);
        graphView.setFocusable(false);
        graphView.setClickable(false);
        graphView.setFocusableInTouchMode(false);
        // Any earlier graph with the same id is removed first, so the container holds a single
        // graph.
        View oldGraph = this.findViewById(R.id.xygraph);
        if(oldGraph != null)
            parentView.removeView(oldGraph);

        parentView.addView(graphView);
        parentView.setVisibility(View.VISIBLE);

        Util.addLayoutListener(graphView);

        // The button bar is hidden whenever a graph is drawn, including the empty one.
        this.findViewById(R.id.buttonBar).setVisibility(GONE);


    }

    /**
     * Turns the first ',' or '.' into the decimal point and drops the later ones, so "1,2,3"
     * becomes "1.23" and "1.5,2" becomes "1.52". Commas are handled first, then dots, and each
     * pass inserts "." only before the second piece.
     */
    private static String replaceDots(String str) {
        String result = "";
        String tempStr = "";
        final String COMMA_DELIMITER = ",";
        String[] splitStr = str.split(Pattern.quote(COMMA_DELIMITER));
        if(splitStr.length > 0)
        for(int i = 0; i < splitStr.length; i++) {
            if (i == 1)
                tempStr += ".";
            tempStr += splitStr[i];
        }
        final String DOT_DELIMITER = ".";
        splitStr = tempStr.split(Pattern.quote(DOT_DELIMITER));
        if(splitStr.length > 0)
        for(int i = 0; i < splitStr.length; i++) {
            if (i == 1)
                result += ".";
            result += splitStr[i];
        }
        return result;
    }

    /**
     * Normalises typed number text for parsing. It keeps a leading '-', makes the first separator
     * a '.', drops trailing separators and leading zeros, and yields "0" when no number remains.
     * For example, "-0,50" becomes "-0.50", "007" becomes "7", and "12-3" becomes "123".
     */
    private static String cleanDigitText(String str){
        String result ="0";
        String fin  = "";

        if(str != null && !str.isEmpty()) {
            if (str.length() > 1) {
                // A '-' after the first character is removed; one in front stays.
                if (str.lastIndexOf("-") > 0)
                    str = str.substring(0, 1) + str.substring(1).replace("-", "");
                // String.split drops trailing empty pieces, so "3," skips replaceDots and is
                // trimmed by the next test.
                if(str.split(Pattern.quote(",")).length> 1 ||str.split(Pattern.quote(".")).length>1) {
                    str = replaceDots(str);
                }
                if(str.endsWith(".") || str.endsWith(","))
                    str = str.substring(0,str.length()-1);
            } else
                str = str.replace(".","0").replace(",","0").replace("-","0");

            // Text without any digit, such as "--", becomes "0".
            if(!str.matches(".*\\d+.*"))
                str = "0";

            // A leading separator gets a 0 in front, so ".5" becomes "0.5".
            if((str.startsWith(".") || str.startsWith(","))) str ="0"+str;

            // The sign is held in fin while the zeros are stripped, then put back, so "-007"
            // returns "-7".
            if(str.startsWith("-")) {
                str = str.substring(1);
                fin = "-";
            }
            // Stripping can leave an empty string, as with "0" or "000", which falls back to "0"
            // below.
            while(str.startsWith("0"))
                str = str.substring(1);

            // Restores a zero before a leading separator, so "00.5" gives "0.5".
            if(str.startsWith(",") || str.startsWith("."))
                str = "0"+str;

            while(str.endsWith(".") || str.endsWith(",")){
                str = str.substring(0,str.length()-1);
            }

            if(!str.isEmpty())
               result = str;
        }
        return fin+result;
    }

    /**
     * Passes every key event to the default pre-IME handling unchanged.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {

        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Maps a widget id to a readable type name, and other ids to "???". A switch over R.id values
     * compiles only where those ids are constants, as in an application module.
     */
    private static String getWidgetType(int id) {
        switch (id) {
            case R.id.label:
                return "LABEL";
            case R.id.unit:
                return "UNIT";
            case R.id.input:
                return "INPUT";
            case R.id.result:
                return "RESULT";
            case R.id.row:
                return "ROW";
            case R.id.results:
                return "RESULTS";
            case R.id.inputs:
            case R.id.inputs1:
                return "INPUTS";
            case R.id.hrule:
                return "HRULE";

            default:
                return "???";
        }
    }
}
