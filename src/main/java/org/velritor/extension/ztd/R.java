package org.velritor.extension.ztd;

public final class R
{
    private R() {}
}
