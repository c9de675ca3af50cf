/*
 * Request parameters for the discovery index, adding nothing to CommonParam and using its
 * no-argument constructor.
 */
package com.lorleria.muse.net.data;

public class FoundIndexParam extends CommonParam {

}
