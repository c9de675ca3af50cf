/*
 * Empty Serializable base type; subclasses inherit serializability from it.
 */
package com.lorleria.muse.data;

import java.io.Serializable;

public class BaseDataEntity implements Serializable{
}
