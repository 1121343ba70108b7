/*
 * Callback that receives one stacked tag record plus a shared result vector.
 */
package com.jalnevio.ctrlmngr;

import java.util.Vector;

interface CS_TagHandler {
	void handle(CS_StackData data, Vector result);
}
