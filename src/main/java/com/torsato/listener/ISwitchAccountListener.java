package com.torsato.listener;

/**
 * A switch of account ends like a login, so TorsaTo.huLogin reports both the same way.
 */
public interface ISwitchAccountListener extends ILoginListener {
}
