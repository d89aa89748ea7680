/*
 * Runs one print job in the background. It shows a progress dialog, opens the printer at the given
 * address through SppPrinter, prints the activity's document once per copy, closes the connection,
 * and reports on the UI thread. Failure text travels through the shared SppPrinter.errorMessage,
 * which this task or SppPrinter sets and onPostExecute shows. On success, onPostExecute also calls
 * updateBillState on the activity.
 */
package com.pribelix.qdhd.ui.bluetoothprint;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

/**
 * Prints the activity's document on the printer at params[0], off the UI thread: one pass per
 * copy set in the print settings, in the layout of the chosen printer type. On success the
 * document is marked printed.
 */
class BluetoothPrintTask extends AsyncTask<String, Object, Boolean> {
    final BlueToothESCActivity activity;

    BluetoothPrintTask(BlueToothESCActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Dialog 8620 is a progress dialog; it is dismissed in onPostExecute.
        activity.showMyDialog(8620, this);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // A missing or empty address becomes null, which OpenPrinter rejects with its own message.
        String address = (params == null || params.length == 0) ? null : params[0];
        // Checked before opening, so no connection is made when there is nothing to print.
        if (activity.dlyndxEntity == null && activity.dlyNdxOrder == null
                && activity.stockCheck == null) {
            SppPrinter.errorMessage = "没有要打印的单据";
            return false;
        }
        if (!SppPrinter.OpenPrinter(address)) {
            return false;
        }
        boolean success = false;
        try {
            int copies = activity.printConfig.getPrint_num();
            // A copy count below 1 in the settings still prints once. For example, 0 gives one
            // pass and 3 gives three, unless the task is cancelled between passes.
            if (copies < 1) {
                copies = 1;
            }
            // Printer type 0 is the pin printer layout, any other value the wide layout.
            int printerType = activity.printConfig.getPrinterType();
            for (int i = 0; i < copies && !isCancelled(); i++) {
                printDocument(printerType);
            }
            // A cancelled run counts as failure even if every copy was sent.
            success = !isCancelled();
        } catch (UnsupportedEncodingException e) {
            SppPrinter.errorMessage = "打印失败，不支持的字符编码“" + e.getMessage() + "”";
        } catch (RuntimeException e) {
            SppPrinter.errorMessage = "打印失败：" + e.getMessage();
        } finally {
            // Runs on every path, so the socket is released even after an exception. SPPClose does
            // nothing once the connection is closed, so the call in onCancelled adds no harm.
            SppPrinter.SPPClose();
        }
        return success;
    }

    /**
     * Picks the print routine by the document the activity holds, in the order printLogic checks
     * them: a bill by its vchType, else an order by its vchType, else a stock check.
     */
    private void printDocument(int printerType) throws UnsupportedEncodingException {
        // A bill whose vchType is not among these cases prints nothing in that pass, and the task
        // still reports success.
        if (activity.dlyndxEntity != null) {
            switch (activity.dlyndxEntity.getVchType()) {
            case 2:
                activity.print_input(printerType);
                break;
            case 3:
                activity.print_payDoc(printerType);
                break;
            case 5:
                activity.print_rejectgoods_input(printerType);
                break;
            case 6:
                activity.print_sell(printerType);
                break;
            case 7:
                activity.print_rejectgoods_sell(printerType);
                break;
            case 8:
                activity.print_receipte(printerType);
                break;
            case 11:
                activity.print_sameprice(printerType);
                break;
            default:
                break;
            }
        } else if (activity.dlyNdxOrder != null) {
            // vchType 4 takes the sell-order routine; any other order vchType takes the
            // input-order routine.
            if (activity.dlyNdxOrder.getVchType() == 4) {
                activity.print_sellorder(printerType);
            } else {
                activity.print_inputorder(printerType);
            }
        } else if (activity.stockCheck != null) {
            activity.print_stockcheck(printerType);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.dismissMyDialog(8620);
        if (result != null && result) {
            activity.updateBillState();
            Toast.makeText(activity, "打印完成", Toast.LENGTH_SHORT).show();
        } else {
            // Shows whatever SppPrinter.errorMessage holds at this point, set either in
            // doInBackground or by OpenPrinter.
            Toast.makeText(activity, SppPrinter.errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        SppPrinter.SPPClose();
    }
}
