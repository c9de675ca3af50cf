/*
 * Request parameters for reminders, adding nothing to CommonParam.
 */
package com.lorleria.muse.net.data;

public class GetRemindParam extends CommonParam {

}
