// Stand-in for the TY M-POS card-reader SDK (not served by any registry): audio jack link (same stand-in link as the others).
package com.cylalix.audio.manage;

import com.cylalix.comm.inter.AbsCommunication;

public class AudioManager<T, V, D> extends AbsCommunication {
}
