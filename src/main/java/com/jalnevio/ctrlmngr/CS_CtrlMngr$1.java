/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalnevio.ctrlmngr;

class CS_CtrlMngr$1 {

}
