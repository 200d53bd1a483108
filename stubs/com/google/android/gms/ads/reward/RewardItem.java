// Sustituto (stand-in) de la recompensa de un vídeo: el código solo la recibe.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
