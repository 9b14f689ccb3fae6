/*
 * Callback contract with a single no-argument method, loaded(), returning nothing.
 */
package com.dalletec.apptv.widget.webimageview;

public interface WebImageViewLoaded {
    public void loaded();
}
