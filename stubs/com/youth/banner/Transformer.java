// Stand-in for the youth banner's page change effects (a banner library no registry serves).
package com.youth.banner;

public enum Transformer {
    Tablet
}
