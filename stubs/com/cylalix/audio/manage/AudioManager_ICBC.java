// Stand-in for the TY M-POS card-reader SDK (not served by any registry): ICBC audio driver link (same stand-in link as the others).
package com.cylalix.audio.manage;

import com.cylalix.comm.inter.AbsCommunication;

public class AudioManager_ICBC extends AbsCommunication {
}
