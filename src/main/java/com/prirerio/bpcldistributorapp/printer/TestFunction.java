package com.prirerio.bpcldistributorapp.printer;

import android.content.Context;

import com.printer.device.ReceiptPrinter;
import com.prirerio.bpcldistributorapp.R;
import com.prirerio.bpcldistributorapp.model.PrintCashmemoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a cash memo out as a receipt for the thermal printer and hands it to the printer.
 */
public class TestFunction {

    /** Width in dots of one character of the printer's standard 12 x 24 font. */
    private static final int CHAR_WIDTH_DOTS = 12;

    /**
     * Prints the rows as "name value" lines of a receipt printWidth dots wide (384 dots give 32
     * characters): the value is set to the right; a row too long for one line is broken into the
     * name's line(s) and the value's line(s).
     */
    public static void printReceiptFromList(Context context, int printWidth, List<PrintCashmemoModel> rows) {
        // E.g. 384 dots / 12 = 32 columns; any remainder below 12 dots is left unused.
        int columns = printWidth / CHAR_WIDTH_DOTS;
        List<String> lines = new ArrayList<>();
        String title = context.getString(R.string.app_name);
        // A 10-character title in 32 columns gets 11 spaces; a title wider than the line gets
        // none.
        lines.add(repeat(' ', (columns - title.length()) / 2) + title);
        lines.add(repeat('-', columns));
        for (PrintCashmemoModel row : rows) {
            String name = row.getName();
            String value = row.getValue();
            // The + 1 keeps at least one space between name and value. E.g. "Amount" and "450.00"
            // in 32 columns get 20 spaces.
            if (name.length() + 1 + value.length() <= columns) {
                lines.add(name + repeat(' ', columns - name.length() - value.length()) + value);
            } else {
                lines.addAll(wrap(name, columns));
                for (String part : wrap(value, columns)) {
                    // Each value part is set to the right edge; the last part is usually shorter.
                    lines.add(repeat(' ', columns - part.length()) + part);
                }
            }
        }
        lines.add(repeat('-', columns));
        ReceiptPrinter.get().print(lines);
    }

    private static List<String> wrap(String text, int columns) {
        List<String> parts = new ArrayList<>();
        // Cuts into pieces of exactly columns characters, the last shorter; empty text gives no
        // lines.
        for (int i = 0; i < text.length(); i += columns) {
            parts.add(text.substring(i, Math.min(text.length(), i + columns)));
        }
        return parts;
    }

    private static String repeat(char c, int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            out.append(c);
        }
        return out.toString();
    }
}
