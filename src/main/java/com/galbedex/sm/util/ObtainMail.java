package com.galbedex.sm.util;

/**
 * The mail helper FactoryManager hands out; nothing reads from it yet.
 */
public class ObtainMail {
}
