// Stand-in for the receipt printer that the app's printer code (printer.TestFunction) drives:
// the printer is a device that cannot be had here. It receives the formatted receipt, one line
// per entry, and keeps the last one printed.
package com.printer.device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReceiptPrinter {

    private static final ReceiptPrinter INSTANCE = new ReceiptPrinter();

    private List<String> lastReceipt = Collections.emptyList();

    private ReceiptPrinter() {
    }

    /** The one shared printer. */
    public static ReceiptPrinter get() {
        return INSTANCE;
    }

    /** Prints a receipt: the lines are kept as the last printed receipt. */
    public synchronized void print(List<String> lines) {
        lastReceipt = lines == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<String>(lines));
    }

    /** The lines of the last printed receipt, empty before any print. */
    public synchronized List<String> lastReceipt() {
        return lastReceipt;
    }
}
