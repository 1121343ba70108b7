package obronex.servicetool.businessLayer.ak2.databaseModel.databaseModelLoader;

/**
 * Maps component class names to types, falling back to Unknown.
 */
public enum AK2ComponentType
{
   AK2LogGroup("cLogGroup"),     // ordinal 0

   Unknown("Unknown");       // ordinal 1

   private String typeName;

   AK2ComponentType(String type)
   {
      typeName = type;
   }

   public String getTypeName()
   {
      return typeName;
   }

   private void setTypeName(String typeName)
   {
      this.typeName = typeName;
   }

   /**
    * Returns the matching constant, or Unknown.
    */
   public static AK2ComponentType create(String typeName)
   {
      for (AK2ComponentType type : AK2ComponentType.values())
      {
         if (type.getTypeName().equals(typeName))
         {
            return type;
         }
      }

      AK2ComponentType type = AK2ComponentType.Unknown;
      // Unknown is a single shared constant, so it keeps its own name rather than taking the
      // given one.

      return type;
   }
}
