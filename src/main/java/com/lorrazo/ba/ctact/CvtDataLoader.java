package com.lorrazo.ba.ctact;

/** The loader of a list screen (cvt): the same request, with the cvt id as its cvId. */
public class CvtDataLoader extends CtDataLoader {
}
