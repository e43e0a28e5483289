package jaltenix.ff.common.core.properties;

import jaltenix.ff.common.core.pojos.StringsKeyPOJO;

/**
 * Key of the loader cache: the properties name and the loader type.
 */
class PropertiesCacheKey extends StringsKeyPOJO {

  private static final long serialVersionUID = -5937300722938536420L;

  PropertiesCacheKey(final String pName, final PropertiesLoaderType pType) {
    // The enum name is part of the key, so the same name under FILE and under DATABASE gives two
    // cache entries.
    super(pName, pType.name());
  }

}
