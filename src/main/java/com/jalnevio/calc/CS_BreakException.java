/*
 * Unchecked exception carrying no message or data; its type alone is the signal.
 */
package com.jalnevio.calc;

class CS_BreakException extends RuntimeException
{
}
