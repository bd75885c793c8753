/*
 * Keeps a camera's six frustum planes in fixed point, where 4096 stands for 1.0. setFrustum builds
 * the plane normals in camera space from the field of view and derives the projection scales.
 * refreshTransform, run after the entity's transform changes, carries the normals into world space
 * and computes each plane's offset. testVisibility uses those normals and offsets to sort bounding
 * spheres, and projectToScreen maps a world point to pixels using the projection scales.
 */
package unnamed;

public abstract
 class Camera extends Entity {
 public int fov;
 public int nearClip;
 public int farClip;
 /**
  * Camera-space plane normals: 0 and 1 point along -z and +z for the near and far planes, and 2 to
  * 5 are the side planes that setFrustum rewrites.
  */
 public Vector3[] frustumPlanes;
 /**
  * World-space counterparts of frustumPlanes, rewritten on each refresh.
  */
 public Vector3[] clipVertices;
 /**
  * Offsets paired with clipVertices; testVisibility counts a centre whose dot with
  * clipVertices[i], minus clipDistances[i], falls below -radius as lying outside plane i.
  */
 public int[] clipDistances;
 /**
  * Scratch vectors shared by every Camera instance and overwritten by each refreshTransform.
  */
 public static Vector3 tmpPos = new Vector3();
 public static Vector3 tmpA = new Vector3();
 public static Vector3 tmpB = new Vector3();
 public int screenWidth;
 public int screenHeight;
 /**
  * Ratio of sin to cos of half the fov, shifted left 12 bits; projScaleY is that value scaled by
  * the width-to-height ratio.
  */
 public int projScaleX;
 public int projScaleY;
 public TransformPool transformPool;
 
 public Camera(int screenWidth, int screenHeight, int fov, int nearClip, int farClip) {
  this.frustumPlanes = new Vector3[6];
  this.clipVertices = new Vector3[6];
  for (int i = this.clipVertices.length - 1; i >= 0; --i) {
   this.clipVertices[i] = new Vector3();
  }
  this.clipDistances = new int[6];
  this.transformPool = new TransformPool();
  this.frustumPlanes[0] = new Vector3(0, 0, -4096);
  this.frustumPlanes[1] = new Vector3(0, 0, 4096);
  this.frustumPlanes[2] = new Vector3();
  this.frustumPlanes[3] = new Vector3();
  this.frustumPlanes[4] = new Vector3();
  this.frustumPlanes[5] = new Vector3();
  this.screenWidth = screenWidth;
  this.screenHeight = screenHeight;
  // setFrustum reads screenWidth and screenHeight, so they must be assigned before this call.
  this.setFrustum(fov, nearClip, farClip);
 }

 public Camera(int n, int n2) {
  // Defaults to fov 1024, near clip 10 and far clip 8192.
  this(n, n2, 1024, 10, 8192);
 }

 public Camera(Camera camera) {
  super(camera);
  this.fov = camera.fov;
  this.nearClip = camera.nearClip;
  this.farClip = camera.farClip;
  this.clipVertices = new Vector3[camera.clipVertices.length];
  this.frustumPlanes = new Vector3[camera.frustumPlanes.length];
  this.clipDistances = new int[camera.clipDistances.length];
  // arraycopy copies references, so the copy shares its plane and clip-vertex Vector3 objects with
  // the source; setFrustum on either camera changes the side planes of both.
  System.arraycopy(camera.clipVertices, 0, this.clipVertices, 0, camera.clipVertices.length);
  System.arraycopy(camera.frustumPlanes, 0, this.frustumPlanes, 0, camera.frustumPlanes.length);
  System.arraycopy(camera.clipDistances, 0, this.clipDistances, 0, camera.clipDistances.length);
  this.projScaleX = camera.projScaleX;
  this.projScaleY = camera.projScaleY;
  this.screenWidth = camera.screenWidth;
  this.screenHeight = camera.screenHeight;
  this.transformPool = new TransformPool();
 }

 public final
 void refreshTransform(boolean b) {
  // Runs only when transformDirty is set or b forces it; both dirty flags are cleared at the end,
  // so repeat calls are no-ops until the transform changes.
  if (super.transformDirty || b) {
   if (super.group != null) {
    super.worldTransform = super.group.worldTransform.multiply(super.localTransform, super.worldTransform);
   }
   else {
    super.worldTransform.set(super.localTransform);
   }
   this.clipVertices = super.worldTransform.transform(this.frustumPlanes, this.clipVertices);
   Camera.tmpPos = super.worldTransform.translation(Camera.tmpPos);
   Camera.tmpA = super.worldTransform.rotation(Camera.tmpA);
   // tmpA and tmpB become the position plus the rotation vector scaled by -nearClip and -farClip,
   // giving points on the near and far planes; the side planes pass through the position itself.
   Camera.tmpB.set(Camera.tmpA);
   Camera.tmpA.scale(-this.nearClip);
   Camera.tmpB.scale(-this.farClip);
   Camera.tmpA.add(Camera.tmpPos);
   Camera.tmpB.add(Camera.tmpPos);
   this.clipDistances[0] = Camera.tmpA.dot(this.clipVertices[0]);
   this.clipDistances[1] = Camera.tmpB.dot(this.clipVertices[1]);
   this.clipDistances[2] = Camera.tmpPos.dot(this.clipVertices[2]);
   this.clipDistances[3] = Camera.tmpPos.dot(this.clipVertices[3]);
   this.clipDistances[4] = Camera.tmpPos.dot(this.clipVertices[4]);
   this.clipDistances[5] = Camera.tmpPos.dot(this.clipVertices[5]);
   super.transformDirty = false;
   super.boundsDirty = false;
  }
 }

 public void setFrustum(int fov, int nearClip, int farClip) {
  this.fov = fov;
  this.nearClip = nearClip;
  this.farClip = farClip;
  // Half the fov goes to sin and cos; when the two are equal, projScaleX comes out as 4096.
  final int sinHalf = MathUtil.sin(fov >> 1);
  final int cosHalf = MathUtil.cos(fov >> 1);
  this.frustumPlanes[2].set(cosHalf, 0, -sinHalf);
  this.frustumPlanes[3].set(-cosHalf, 0, -sinHalf);
  this.frustumPlanes[4].set(0, -cosHalf, -sinHalf);
  this.frustumPlanes[5].set(0, cosHalf, -sinHalf);
  this.projScaleX = (sinHalf << 12) / cosHalf;
  // Example: projScaleX 4096 on a 240 by 320 screen gives (240<<12)/320 = 3072, then 4096*3072>>12
  // = 3072.
  this.projScaleY = this.projScaleX * ((this.screenWidth << 12) / this.screenHeight) >> 12;
 }

 public abstract
 void updateLogic();

 public final
 void setFov(int n) {
  this.setFrustum(n, this.nearClip, this.farClip);
 }

 public final
 boolean projectToScreen(Vector3 vector3) {
  Vector3 vector4;
  // Points whose camera-space z is above nearClip are rejected before any division.
  if ((vector4 = super.worldTransform.inverse(vector3)).z > this.nearClip) {
   return false;
  }
  final int n = this.projScaleY * vector4.z >> 12;
  final int n2 = this.projScaleX * vector4.z >> 12;
  // A scaled depth of zero would make the divisions below fail.
  if (n == 0 || n2 == 0) {
   return false;
  }
  // Results are centred on the screen with x mirrored; with a width of 240, a camera-space x of 0
  // lands on column 120.
  vector4.x = -((vector4.x << 11) / n * this.screenWidth >> 12) + (this.screenWidth >> 1);
  vector4.y = ((vector4.y << 11) / n2 * this.screenHeight >> 12) + (this.screenHeight >> 1);
  // Returns true only when the pixel lies inside the screen bounds.
  if (vector4.x < 0 || vector4.y < 0 || vector4.x >= this.screenWidth || vector4.y >= this.screenHeight) {
   return false;
  }
  return true;
 }

 public final
 byte testVisibility(Animation animation) {
  // Planes are tested from 5 down to 0. The first plane the sphere lies wholly outside gives 0,
  // and the first plane that cuts it gives 1 without checking the rest. Only a sphere inside all
  // six planes gives 2.
  for (int i = 5; i >= 0; --i) {
   final int n;
   if ((n = animation.center.dot(this.clipVertices[i]) - this.clipDistances[i]) < -animation.radius) {
    return 0;
   }
   if (MathUtil.abs(n) < animation.radius) {
    return 1;
   }
  }
  return 2;
 }

 public final
 void traverse(Camera c, SceneUpdater s) {
 }

 public final
 void traverseSimple(Camera c, SceneUpdater s) {
 }

 public static
 Camera create(int n, int n2) {
  return new DefaultCamera(n, n2);
 }
}
