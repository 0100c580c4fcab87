package calvano.tradingo;

/**
 * This class is used to trigger Data Binding library to initiate the annotation processing.
 */
public class DataBindingTriggerClass {
}
