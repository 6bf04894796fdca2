/*
 * Declares no members, so implementing it adds no methods or behaviour.
 */
package com.sydalin.pengencore.view;

interface GraphViewMarker {

}
