/*
 * Empty interface with no members, implementable without adding any methods.
 */
package com.norvotor.unocoinwallet.fragments;

public interface FragmentMarker {}
