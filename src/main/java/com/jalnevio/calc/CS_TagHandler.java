/*
 * Callback taking a CS_StackData and a Vector of headers.
 */
package com.jalnevio.calc;

import java.util.Vector;

/* package */
interface CS_TagHandler {
    void handle(CS_StackData sd,Vector hdrs);
}
