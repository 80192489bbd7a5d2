// Stand-in for the vivo ad SDK's splash error: VIVOAD only receives it, so it carries nothing.
package com.vivo.ad.model;

public class AdError {
}
