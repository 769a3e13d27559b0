/*
 * Callback signalling that a template download finished or failed.
 */
package com.elrenia.postermaker.listener;

public interface OnDownloadTemplateListener {
    void onDownloadComplete();

    void onError();
}
