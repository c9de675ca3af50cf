package com.lorleria.scenearwrapperlibrary;

public final class R
{
    public static final class string
    {
        public static final int sarlib_name = 2131231062;
    }
}
