/*
 * Parameterless callback for running an action when some step completes.
 */
package com.jalnodex.HSD.callback;

public interface ActionCallBack {
	public void call();
}
