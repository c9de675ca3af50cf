/*
 * Empty base type that MVEEditProjectXKX extends with the actual accessors.
 */
package com.lorleria.mvpowerlibrary.wrapper.edit;

public interface MVEEditProject {
}
