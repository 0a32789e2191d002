// Stand-in for the colour picker library (not served): only the members the app calls.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int c);
}
