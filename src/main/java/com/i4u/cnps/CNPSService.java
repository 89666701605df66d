/*
 * Declares an empty public service class with no fields or methods.
 */
package com.i4u.cnps;

public class CNPSService {

}
