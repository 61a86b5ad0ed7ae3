/*
 * Declares no members; Start creates one only to pass it to the AmrEncodSender constructor.
 */
package org.velrodor.playamr;

public class AmrUdpSocket
{
}
