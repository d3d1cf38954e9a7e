package common.awssnspush.dialog;

/**
 * ダイアログのイベントリスナー。
 */
public interface DialogListener {
    /**
     * ダイアログを閉じます。
     */
    void dismiss();
}
