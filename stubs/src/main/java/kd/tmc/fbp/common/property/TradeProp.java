// Stand-in for the sibling module's kd.tmc.fbp.common.property.TradeProp: the base of the project's field-name
// constant classes; none of its own constants is read by this project.
package kd.tmc.fbp.common.property;

public class TradeProp {
}
